package itd.storacc.gui.thesauri.catnumbers;

import elma.storacc.ejb3.entity.CatNumberEntity;

import itd.th.thAgent;
import itd.th.vo.ThClass;

/** Catalogue numbers. */
public class thCatNumbersAgent extends thAgent<ThClass<CatNumberEntity>>
{
}
