package itd.storacc.gui.thesauri.catnames;

import elma.storacc.ejb3.entity.CatNameEntity;

import itd.th.thAgent;
import itd.th.vo.ThClass;

/** Catalogue names. */
public class thCatNamesAgent extends thAgent<ThClass<CatNameEntity>>
{
}
