package bellarel.conf;

/** How work orders are kept. */
public class OrderProfile
{
	/** OLD: orders with a typed detail; NEW: with a catalogue detail; MIXED: the user chooses. */
	public enum Style { OLD, MIXED, NEW }
}
