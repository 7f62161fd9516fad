package bellarel.thesauri.worders;

import bellarel.ns.nsNameStub;

/** The engine of a work order, picked from the catalogue of auto engines. */
public class WOrderAutoEngineStub extends nsNameStub
{
}
