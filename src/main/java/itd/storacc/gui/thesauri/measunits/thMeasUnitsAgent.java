package itd.storacc.gui.thesauri.measunits;

import elma.storacc.ejb3.entity.MeasUnitEntity;

import itd.th.thAgent;
import itd.th.vo.ThClass;

/** Measurement units. */
public class thMeasUnitsAgent extends thAgent<ThClass<MeasUnitEntity>>
{
}
