/*
 * Constant keys for rows of the appproperties table; code passes one to a properties manager, such
 * as the one of dtAppPropertiesManagerFactory, which matches it against the name column and yields
 * a null value when no current row has it.
 */
package bellarel;

/** Names of the application properties (table appproperties). */
public class BellaRelProps
{
	/**
	 * Each string must equal the stored name exactly, since the lookup compares with =; changing a
	 * value here leaves the old row unread.
	 */
	public static final String BELLAREL_NUMBER = "bellarelNumber";
	public static final String BELLAREL_PHOTO_GALLERY = "bellarelPhotoGallery";
	public static final String BELLAREL_STOCK_ID = "bellarelStockId";
	public static final String BELLAREL_ENGINES_VISIBLE_OLD_STYLE = "bellarelEnginesVisibleOldStyle";
	public static final String BELLAREL_STATUS_CHANGE_CLIENT = "bellarelStatusChangeClient";
	public static final String BELLAREL_STATUS_RECOUNT_DISCOUNT = "bellarelStatusRecountDiscount";
	public static final String BELLAREL_EMAIL_AVAILABLE = "bellarelEmailAvailable";
	public static final String BELLAREL_COUNTRY = "bellarelCountry";
	public static final String BELLAREL_CITY = "bellarelCity";
	public static final String BELLAREL_ADDRESS = "bellarelAddress";
	public static final String BELLAREL_POST_INDEX = "bellarelPostIndex";
	public static final String BELLAREL_PHONE = "bellarelPhone";
	public static final String BELLAREL_EMAIL = "bellarelEmail";
	public static final String BELLAREL_CHIEF_SURNAME = "bellarelChiefSurname";
	public static final String BELLAREL_CHIEF_NAME = "bellarelChiefName";
	public static final String BELLAREL_CHIEF_PATRONOMIC = "bellarelChiefPatronomic";
	public static final String BELLAREL_CHECK_TILL_NO = "bellarelCheckTillNo";
}
