package itd.th;

import itd.dt.dtAgent;
import itd.dt.dtException;
import itd.dt.dtObjectNotFoundException;
import itd.dt.requests.dtGeneralResult;
import itd.dt.requests.dtResultSet;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOArray;
import itd.dt.requests.dtVOProp;
import itd.dt.vo.dtField;
import itd.mq.sql.mqSQLQuery;
import itd.th.gui.thItemEditDialog;
import itd.th.locate.thLocateOptionsSet;
import itd.th.security.thAction;
import itd.th.vo.ThClass;
import itd.th.vo.ThRealClassPool;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.ejb.ObjectNotFoundException;

import bellarel.security.BellarelPolicy;
import bellarel.security.TableBasedTarget;

/**
 * The agent of a thesaurus, one table's current rows: it searches them under its mandatory
 * options, saves and deletes them, defines the columns that a search panel shows and the editor
 * that creates and edits a row.
 */
public abstract class thAgent<C extends ThClass> extends dtAgent<C>
{
	/** A column of the search table: its caption key, field and widths. */
	public static class thColumn
	{
		public final String captionKey;
		public final dtField field;
		public final int minWidth, preferredWidth, maxWidth;
		public final boolean visible;

		thColumn(String pCaptionKey, dtField pField, int pMin, int pPreferred, int pMax, boolean pVisible)
		{
			captionKey = pCaptionKey;
			field = pField;
			minWidth = pMin;
			preferredWidth = pPreferred;
			maxWidth = pMax;
			visible = pVisible;
		}
	}

	private List<thColumn> _columns;
	private Set<thAction> _denied = EnumSet.noneOf(thAction.class);

	protected thAgent(C pVOClass)
	{
		super(pVOClass);
	}

	/** The class is the ThClass&lt;Entity&gt; that the subclass names as its type argument. */
	@SuppressWarnings("unchecked")
	protected thAgent()
	{
		super(null);
		for (Type mType = getClass().getGenericSuperclass(); getVOClass() == null; mType = ((Class<?>) ((ParameterizedType) mType).getRawType()).getGenericSuperclass()) {
			while (!(mType instanceof ParameterizedType))
				mType = ((Class<?>) mType).getGenericSuperclass();
			Type mArgument = ((ParameterizedType) mType).getActualTypeArguments()[0];
			if (mArgument instanceof ParameterizedType)
				setVOClass((C) ThRealClassPool.getInternal((Class) ((ParameterizedType) mArgument).getActualTypeArguments()[0]));
		}
	}

	@Override
	protected dtVO load(Object pKey) throws dtException
	{
		String mTable = getVOClass().getTableName();
		dtVOArray mFound = getExecutor().query(getVOClass(), new mqSQLQuery("SELECT * FROM " + mTable + " WHERE id = ?", pKey));
		if (mFound.size() == 0)
			throw new dtObjectNotFoundException("No " + mTable + " row " + pKey, new ObjectNotFoundException(mTable + " #" + pKey));
		return mFound.get(0);
	}

	/** Takes the VO of the key from the result set (none for null) when it holds it, else loads it. */
	public void initByKey(Object pKey, dtResultSet pResultSet) throws dtException
	{
		for (Iterator<dtGeneralResult> i = pResultSet == null ? null : pResultSet.iterator(); i != null && pKey != null && i.hasNext(); ) {
			dtGeneralResult mResult = i.next();
			if (mResult instanceof dtVOArray)
				for (dtVO mVO : (dtVOArray) mResult)
					if (mVO.getVOClass() == getVOClass() && Objects.equals(mVO.getPrimaryKey(), pKey)) {
						setVO(mVO.clone());
						return;
					}
		}
		initByKey(pKey);
	}

	/** Conditions that every search of this agent meets. */
	public thLocateOptionsSet getMandatoryOptions()
	{
		return new thLocateOptionsSet();
	}

	public List<dtVOProp> getAllPersistantQueryProperies()
	{
		return new ArrayList<>(getVOClass().getPersistentFields());
	}

	/** The fields to order the rows by. */
	protected String getOrderFields()
	{
		return getVOClass().getField(ThClass.FLD_NAME) != null ? "name, id" : "id";
	}

	/** Further columns of the query, each as ", <expression> AS <name>". */
	protected String getCalculatedColumns()
	{
		return "";
	}

	/** The query of the properties (and the key) of the current rows under the mandatory options and the given ones. */
	public mqSQLQuery getThesauriMetaQuery(List<? extends dtVOProp> pProperties, thLocateOptionsSet pOptions)
	{
		StringBuilder mSelect = new StringBuilder("id");
		for (dtVOProp mProperty : pProperties)
			if (!mProperty.getName().equalsIgnoreCase("id"))
				mSelect.append(", ").append(mProperty.getName());
		List<Object> mParameters = new ArrayList<>();
		String mWhere = getMandatoryOptions().getCondition(mParameters) + (pOptions == null ? "" : pOptions.getCondition(mParameters));
		return new mqSQLQuery("SELECT " + mSelect + getCalculatedColumns() + " FROM " + getVOClass().getTableName() +
				" WHERE originalId IS NULL AND hidden IS NULL" + mWhere + " ORDER BY " + getOrderFields(), mParameters.toArray());
	}

	public dtVOArray locateThesauri() throws dtException
	{
		return locateThesauri(getAllPersistantQueryProperies());
	}

	public dtVOArray locateThesauri(List<? extends dtVOProp> pProperties) throws dtException
	{
		return getExecutor().query(getVOClass(), getThesauriMetaQuery(pProperties, null));
	}

	public dtVO createEmptyVOClone() throws dtException
	{
		return getVOClass().newInstance();
	}

	public dtVO save(dtVO pVO) throws dtException
	{
		return getExecutor().save(pVO);
	}

	public void delete(dtVO pVO) throws dtException
	{
		getExecutor().delete(pVO);
	}

	/** Whether the user's role may do the action on this agent's table, unless it was taken away. */
	public boolean hasAccess(thAction pAction)
	{
		return !_denied.contains(pAction) && BellarelPolicy.getPolicy().implies(new TableBasedTarget(getVOClass().getTableName()), pAction);
	}

	/** Takes the action away from this agent, or gives it back to the role's rights. */
	public void setAccess(thAction pAction, boolean pAllowed)
	{
		if (pAllowed)
			_denied.remove(pAction);
		else
			_denied.add(pAction);
	}

	public thAgent cloneAgent()
	{
		thAgent mClone = (thAgent) cloneAgentImplementation();
		mClone._columns = null;
		mClone._denied = EnumSet.copyOf(_denied);
		return mClone;
	}

	public void addVOArrayColumn(String pCaptionKey, dtField pField, int pMin, int pPreferred, int pMax, boolean pVisible)
	{
		_columns.add(new thColumn(pCaptionKey, pField, pMin, pPreferred, pMax, pVisible));
	}

	/** The columns of the search table; by default the name. */
	public void defineVOArrayColumns()
	{
		addVOArrayColumn("thFork.TableCaption.Name", new dtField(getVOClass(), "name", String.class), 100, 300, 800, true);
	}

	public List<thColumn> getVOArrayColumns()
	{
		if (_columns == null) {
			_columns = new ArrayList<>();
			defineVOArrayColumns();
		}
		return _columns;
	}

	/** The editor of one row; by default a text field for each column. */
	public thItemEditDialog getItemEditDialog()
	{
		return new thItemEditDialog();
	}
}
