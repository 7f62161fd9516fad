package bellarel.security;

/** Actions on documents and reports. */
public enum PolicyAction
{
	VIEW, UNLOCK
}
