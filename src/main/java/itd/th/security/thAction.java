package itd.th.security;

/** What a user may do with a thesaurus. */
public enum thAction
{
	MODIFY_TH
}
