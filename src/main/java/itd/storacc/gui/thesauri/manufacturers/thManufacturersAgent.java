package itd.storacc.gui.thesauri.manufacturers;

import elma.storacc.ejb3.entity.ManufacturerEntity;

import itd.th.thAgent;
import itd.th.vo.ThClass;

/** Manufacturers. */
public class thManufacturersAgent extends thAgent<ThClass<ManufacturerEntity>>
{
}
