package bellarel.forms;

import elma.storacc.ejb3.entity.CatNumberEntity;
import itd.beans.datefield.DateFieldPanel;
import itd.beans.datetime.DateTimeFieldPanel;
import itd.dt.dtException;
import itd.dt.dtExecutor;
import itd.dt.dtPropertyAccessException;
import itd.dt.requests.dtExceptionResult;
import itd.dt.requests.dtMetaQueryRequest;
import itd.dt.requests.dtRequestSet;
import itd.dt.requests.dtRequestTally;
import itd.dt.requests.dtResult;
import itd.dt.requests.dtResultSet;
import itd.dt.requests.dtVO;
import itd.dt.requests.dtVOArray;
import itd.dt.requests.dtVOPropAlias;
import itd.dt.vo.dtUniversalField;
import itd.resources.TextBundle;
import itd.resources.TextBundleFactory;
import itd.resources.appprop.AppProperty;
import itd.resources.appprop.AppPropertyException;
import itd.storacc.gui.thesauri.catnames.thCatNamesAgent;
import itd.storacc.gui.thesauri.catnumbers.thCatNumbersAgent;
import itd.storacc.gui.thesauri.manufacturers.thManufacturersAgent;
import itd.storacc.gui.thesauri.measunits.thMeasUnitsAgent;
import itd.storacc.gui.thesauri.shipments.ShipmentDocumentStockDefPanel;
import itd.th.forms.thSearchPanel;
import itd.th.gui.thComboBoxPropAliasStub;
import itd.th.thAgent;
import itd.th.thItemDialog;
import itd.th.thItemEditor;
import itd.th.thItemResult;
import itd.th.vo.ThClass;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import org.vms.misha.Messenger;
import org.vms.misha.report.draft.DraftReportData;
import org.vms.report.model.ReportElement;

import bellarel.Application;
import bellarel.BellaRelProps;
import bellarel.appprop.impl.dtAppPropertiesManagerFactory;
import bellarel.conf.BellarelI18nXML;
import bellarel.ejb3.entity.EmployeeEntity;
import bellarel.ejb3.entity.WOrderJobEntity;
import bellarel.ejb3.entity.WOrderParamEntity;
import bellarel.ns.nsNameStub;
import bellarel.ratio.BellarelRatioCalculatorsLoader;
import bellarel.thesauri.components.CustomerComponentsPanel;
import bellarel.thesauri.customercontacts.thCustomerContactsAgent;
import bellarel.thesauri.detailparams.thDetailParamsAgent;
import bellarel.thesauri.jobs.thJobsAgent;
import bellarel.thesauri.worderparams.WOrderParamEditorPanel;
import bellarel.thesauri.worderparams.thWOrderParamsAgent;
import bellarel.thesauri.worders.thWOrdersAgent;
import bellarel.thesauri.workitems.thWorkItemsAgent;
import bellarel.util.texts;

public class WOrderEditor extends thItemDialog implements thItemResult, ActionListener {
  private static dtVOPropAlias pricePropAlias = new dtVOPropAlias("price");

  private static dtVOPropAlias amountPropAlias = new dtVOPropAlias("amount");

  private static dtVOPropAlias catNumberIdPropAlias = new dtVOPropAlias("catNumberId");

  private static dtVOPropAlias quantity = new dtVOPropAlias("quantity");

  private static dtVOPropAlias name = new dtVOPropAlias("name");

  private JCheckBox closeActCheckBox;

  private JCheckBox ebpWaitingComponents;

  private thComboBoxPropAliasStub ebpWorkOrderDetail;

  private JTextField ebpWorkOrderDetailName;

  private DateTimeFieldPanel ebpWorkOrderOpenDate;

  private DateFieldPanel ebpWorkOrderPayedDate;

  private thSearchPanel jobsPanel;

  private nsNameStub nsCloseEmployeeId;

  private nsNameStub nsCustomer;

  private nsNameStub nsOpenEmployeeId;

  private JCheckBox payed;

  private ShipmentDocumentStockDefPanel stockDefPanel;

  private CustomerComponentsPanel customerComponentsPanel;

  private void cancelButtonActionPerformed(ActionEvent evt) {
    closeWindow();
  }

  private void printActionPerformed(ActionEvent evt) {
    // A new order cannot be printed. Otherwise the data is committed first, so the printout
    // matches what is saved, and nothing is printed if the commit fails.
    if (isNew()) {
      Messenger.ShowMessage(texts.getString("PrintNewWOrderMessage"));
    } else if (commitAllData()) {
      printData();
    }
  }

  private void saveButtonActionPerformed(ActionEvent evt) {
    commitAllData();
  }

  private void okButtonActionPerformed(ActionEvent evt) {
    // The window stays open when the commit fails, so the entered data is not lost.
    if (commitAllData()) {
      closeWindow();
    }
  }

  private boolean validateFields() throws Exception {

    if (nsCustomer.getAgent().getVOPrimaryKey() == null) {
      Messenger.ShowMessage(texts.getString("OrderEditorNoCustomer"));
      return false;
    }

    thCustomerContactsAgent contactAgent = new thCustomerContactsAgent();
    contactAgent.setCustomerId(nsCustomer.getAgent().getVOPrimaryKey());
    // The customer must have at least one contact on record. The lookup runs on every validation.
    if (contactAgent.locateThesauri().size() == 0) {
      Messenger.ShowMessage(texts.getString("OrderEditorNoCustomerContact"));
      return false;
    }
    // Employees are checked only while the order is still open. A closed order keeps whatever
    // employees it has.
    if (!isClosed()) {
      if (nsOpenEmployeeId.getAgent().getVOPrimaryKey() == null) {
        Messenger.ShowMessage(texts.getString("OrderEditorNoOpenEmployee"));
        return false;
      }
      if (closeActCheckBox.isSelected()) {
        if (nsCloseEmployeeId.getAgent().getVOPrimaryKey() == null) {
          Messenger.ShowMessage(texts.getString("OrderEditorNoCloseEmployee"));
          return false;
        }
      }
    }
    // Orders below version 4000 keep the detail as free text, so only a non-empty name is
    // required. From 4000 on, a detail must be selected in the combo box.
    if (this.getVersion() < 4000) {
      if (ebpWorkOrderDetailName.getText().length() == 0) {
        Messenger.ShowMessage(texts.getString("OrderEditorNoOrderDetail"));
        return false;
      }
    } else if (ebpWorkOrderDetail.getThAgent().getVOPrimaryKey() == null) {
      Messenger.ShowMessage(texts.getString("OrderEditorNoOrderDetail"));
      return false;
    }
    if (ebpWorkOrderOpenDate.getTime() == null) {
      Messenger.ShowMessage(texts.getString("OrderEditorNoOpenDate"));
      return false;
    }

    if (payed.isSelected() && ebpWorkOrderPayedDate.getDate() == null) {
      Messenger.ShowMessage(texts.getString("WOrderEditorNoPayedDate"));
      return false;
    }

    // A closed order skips the close-act checks and the server-side open check. Only the fields
    // above are required.
    if (isClosed()) {
      return true;
    }
    if (closeActCheckBox.isSelected()) {
      String errorMessage = checkJobsToCloseOrder();
      if (errorMessage != null) {
        Messenger.ShowMessage(errorMessage);
        return false;
      }
      if (ebpWaitingComponents.isSelected()) {
        Messenger.ShowMessage(texts.getString("OrderEditorWaitingForComponents"));
        return false;
      }
    }

    // This runs last, after all local checks, so the server is asked only when the form itself is
    // complete. A lookup error also blocks the save.
    try {
      if (!thWOrdersAgent.checkIfWorderIsOpen(getId())) {
        Messenger.ShowMessage(texts.getString("bellarel.WorderExecutorEditor.worderIsClosed"));
        return false;
      }
    } catch (dtException e) {
      Messenger.ShowError(e);
      return false;
    }
    return true;
  }

  static void appendInnerEntityToXML(DraftReportData model, String tagName, thItemEditor editor) throws dtException {
    ReportElement element = new ReportElement(tagName);
    editor.getAgent().toXML(element);
    model.addValue(element);
  }

  static void appendTextsFromTextBundle(DraftReportData model, String tagName, String propertyFile) {
    ReportElement element = new ReportElement(tagName);

    //Добавляем к каждому поместу данные о стране и языке
    element.addValue(new ReportElement("Country", Locale.getDefault().getCountry()));
    element.addValue(new ReportElement("Language", Locale.getDefault().getLanguage()));

    TextBundle tb = TextBundleFactory.getTextBundle(propertyFile);
    // Each key of the bundle becomes an element named after the key. These come after the Country
    // and Language elements.
    tb.getKeys().forEach(key -> element.addValue(new ReportElement(key, tb.getString(key))));
    model.addValue(element);
  }

  void appendInnerEntityToXML(DraftReportData model, String tagName, thAgent agent, Object key) throws dtException {
    // This moves the given agent to the key, so the caller's agent is left positioned on that
    // record.
    agent.initByKey(key);
    appendInnerEntityToXML(model, tagName, agent.getVOClone());
  }

  void appendInnerEntityToXML(DraftReportData model, String tagName, dtVO vo) throws dtException {
    ReportElement inner = new ReportElement(tagName);
    // Only persistent fields are written, each under its alias.
    for (dtUniversalField f : vo.getVOClass().getPersistentFields())
      inner.addValue(new ReportElement(f.getAlias(), (Object) vo.getProp(f)));
    model.addValue(inner);
  }

  private String getSectionName(String alias){

      try {
        AppProperty ap = dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_COUNTRY);
        if (ap == null) {
            return alias;
        }
        String bellaRelCountry = ap.getStringValue();
        // Only the country "BY" (any case) changes the name, and the code is appended as stored.
        // For example, "Jobs" with "BY" becomes "JobsBY". A missing property or a read error
        // leaves the alias unchanged.
        if (!bellaRelCountry.equalsIgnoreCase("BY")) {
            return alias;
        }
        alias += bellaRelCountry;
      } catch (AppPropertyException ex) {
          System.out.println(ex.getMessage());
      }
      return alias;
  }

  protected void makePrintComponentsData(DraftReportData model) throws Exception {
    // An empty component list adds no section at all, not an empty one.
    if (stockDefPanel.getVOArray().size() > 0) {
      ReportElement componentsDataSection = new ReportElement();
      componentsDataSection.setName(getSectionName("StockComponents"));
      dtResultSet resultSet = stockDefPanel.getStockDefResultSet();
      thCatNumbersAgent catNumbersAgent = new thCatNumbersAgent();
      thCatNamesAgent catNamesAgent = new thCatNamesAgent();
      thManufacturersAgent manufacturersAgent = new thManufacturersAgent();
      thMeasUnitsAgent measUnitsAgent = new thMeasUnitsAgent();


      for (dtVO stockDefVO : stockDefPanel.getVOArray().getArray()) {
        Number calcPrice = (Number) stockDefVO.getProp(pricePropAlias);
        Number calcAmount = (Number) stockDefVO.getProp(amountPropAlias);
        // All lookups use the result set from the stock panel. The agents are reused, so each
        // initByKey moves them to the current row before getVOClone.
        catNumbersAgent.initByKey(stockDefVO.getProp(catNumberIdPropAlias), resultSet);
        dtVO catNumbersVO = catNumbersAgent.getVOClone();
        catNamesAgent.initByKey(catNumbersVO.getProp(CatNumberEntity.FLD_CAT_NAME_ID), resultSet);
        dtVO catNamesVO = catNamesAgent.getVOClone();

        manufacturersAgent.initByKey(catNumbersVO.getProp(CatNumberEntity.FLD_MANUFACTURER_ID), resultSet);
        measUnitsAgent.initByKey(catNumbersVO.getProp(CatNumberEntity.FLD_MEAS_UNIT_ID), resultSet);
        dtVO measUnitVO = measUnitsAgent.getVOClone();

        double resultPrice = calculateComponentCostValue(stockDefVO);
        ReportElement componentRow = new ReportElement();
        componentRow.setName("ObjArrTableModelRow");

        componentRow.addValue(new ReportElement("Комплектующие", (Object) catNamesVO.getProp(ThClass.FLD_NAME)));

        componentRow.addValue(new ReportElement("З_ч_зак", ""));

        componentRow.addValue(new ReportElement("Ед", (Object) measUnitVO.getProp(ThClass.FLD_ALIAS)));

        componentRow.addValue(new ReportElement("К-во", calcAmount));
        componentRow.addValue(new ReportElement("Цена", numberFormat(calcPrice)));
        componentRow.addValue(new ReportElement("Сумма", numberFormat(new Double(resultPrice))));
        double vat = Application.getVAT();
        // price without VAT, rounded to 4 decimal places
        double price_w_NDS = round4(calcPrice.doubleValue() / (1 + (vat / 100)));
        componentRow.addValue(new ReportElement("price_w_VAT", numberFormat(new Double(price_w_NDS), 4)));
        componentRow.addValue(new ReportElement("resultPrice_w_VAT", numberFormat(new Double(price_w_NDS * calcAmount.intValue()), 4)));
        componentsDataSection.addValue(componentRow);
      }
      model.addValue(componentsDataSection);
    }
  }

  protected void makePrintPartsData(DraftReportData model) throws Exception {
    // An empty parts list adds no section to the model.
    if (customerComponentsPanel.getVOArray().size() > 0) {
      ReportElement partsDataSection = new ReportElement();
      partsDataSection.setName(getSectionName("Parts"));
      for (dtVO customerComponentsVO : customerComponentsPanel.getVOArray().getArray()) {
        ReportElement componentRow = new ReportElement();
        componentRow.setName("ObjArrTableModelRow");
        componentRow.addValue(new ReportElement("Запчасти", (Object) customerComponentsVO.getProp(name)));
        componentRow.addValue(new ReportElement("К-во", (Object) customerComponentsVO.getProp(quantity)));
        partsDataSection.addValue(componentRow);
      }
      model.addValue(partsDataSection);
    }
  }

  private void makePrintJobParametersData(ReportElement jobRow, Integer workId, HashMap<Integer, dtVO> detailParamsHash, HashMap<Integer, dtVO> worderParamsHash) throws Exception {
    ReportElement parametersSection = new ReportElement("Parameters");
    for (Integer detailParamId : BellarelRatioCalculatorsLoader.getDetailParamIdsWorkitemDependsOn(workId)) {
      dtVO detailParamVO = detailParamsHash.get(detailParamId);
      dtVO worderParamVO = worderParamsHash.get(detailParamId);
      // A parameter is printed only when the detail defines it and the order has a value for it.
      // Ids the work item depends on but that are missing from either map are skipped.
      if (detailParamVO != null && worderParamVO != null) {
        ReportElement parameterSection = new ReportElement("Parameter");
        parameterSection.addValue(new ReportElement("id", detailParamId));
        parameterSection.addValue(new ReportElement("Name", (Object) detailParamVO.getProp(ThClass.FLD_NAME)));
        dtVO paramValueVO = BellarelRatioCalculatorsLoader.getCachedParamValue((Integer) worderParamVO.getProp(WOrderParamEntity.FLD_PARAM_VALUE_ID));
        // The name of the cached value is preferred. The raw stored value is printed only when
        // there is none.
        parameterSection.addValue(new ReportElement("Value", (paramValueVO == null) ?
                (Object) WOrderParamEditorPanel.toString(worderParamVO.getProp(WOrderParamEntity.FLD_VALUE)) : (Object) paramValueVO.getProp(ThClass.FLD_NAME)));
        parametersSection.addValue(parameterSection);
      }
    }
    jobRow.addValue(parametersSection);
  }

  private void makePrintJobData(DraftReportData model, HashMap<Integer, dtVO> detailParamsHash, HashMap<Integer, dtVO> worderParamsHash) throws Exception {
    ReportElement jobsDataSection = new ReportElement(getSectionName("Jobs"));
    dtResultSet jobsResultSet = null;
    // The job key means different things by version: a job below 4000 and a work item from 4000
    // on. It must match the branch in validateFields.
    thAgent jobsAgent = getVersion() < 4000 ? new thJobsAgent() : new thWorkItemsAgent();
    for (Iterator iterator = jobsPanel.getVOArray().iterator(); iterator.hasNext();) {
      dtVO enetityJobVO = (dtVO) iterator.next();
      Integer quantity = (Integer) enetityJobVO.getProp(WOrderJobEntity.FLD_QUANTITY);
      //цена
      Double jobPrice = (Double) enetityJobVO.getProp(WOrderJobEntity.FLD_JOB_PRICE);
      Double discountSum = (Double) enetityJobVO.getProp(WOrderJobEntity.FLD_DISCOUNT_SUM);
      Double discountPercent = (Double) enetityJobVO.getProp(WOrderJobEntity.FLD_DISCOUNT_PERCENT);

      ReportElement jobRow = new ReportElement("ObjArrTableModelRow");
      jobsAgent.initByKey(enetityJobVO.getProp(WOrderJobEntity.FLD_JOB_ID), jobsResultSet);
      dtVO jobVO = jobsAgent.getVOClone();
      jobRow.addValue(new ReportElement("Работа", (Object) jobVO.getProp(ThClass.FLD_NAME)));
      jobRow.addValue(new ReportElement("Работа_скор", (Object) jobVO.getProp(ThClass.FLD_ALIAS)));
      jobRow.addValue(new ReportElement("Екка", (Object) jobVO.getProp(new dtVOPropAlias("ekka"))));
      jobRow.addValue(new ReportElement("шт_", quantity));
      jobRow.addValue(new ReportElement("ціна", (jobPrice == null) ? null : numberFormat(jobPrice)));
      Double sum = (jobPrice == null) ? null : Double.valueOf(jobPrice.doubleValue() * quantity.intValue());
      jobRow.addValue(new ReportElement("сума", (jobPrice == null) ? null : numberFormat(sum)));
      jobRow.addValue(new ReportElement("зн_p", numberFormat(discountSum)));
      // A missing discount percent prints as 0.
      jobRow.addValue(new ReportElement("зн_", numberFormat(discountPercent != null ? discountPercent : Double.valueOf(0.0d))));
      // Only the fixed discount sum is subtracted here, with null counting as 0. For example,
      // price 50 times 3 minus 15 gives 135.
      jobRow.addValue(new ReportElement("разом", (jobPrice == null) ? null : numberFormat(Double.valueOf(sum - (discountSum != null ? discountSum : 0.0d)))));

      // With no job price, every money column of the row is null, including both VAT columns.
      if (jobPrice == null) {
        jobRow.addValue(new ReportElement("price_w_VAT", null));
        jobRow.addValue(new ReportElement("resultPrice_w_VAT", null));
      } else {
        // The percent discount is applied before VAT is removed. For example, price 200 with 10%
        // off gives 180, and with VAT 20 that is 150.0000.
        double priceWithDiscount = jobPrice - (discountPercent != null ? jobPrice * discountPercent.intValue() / 100.0 : 0);
        double vat = Application.getVAT();
        // price without VAT, rounded to 4 decimal places
        double price_w_NDS = round4(priceWithDiscount / (1 + (vat / 100)));
        jobRow.addValue(new ReportElement("price_w_VAT", numberFormat(new Double(price_w_NDS), 4)));
        jobRow.addValue(new ReportElement("resultPrice_w_VAT", numberFormat(new Double(price_w_NDS * quantity), 4)));
      }
      //заказываемое время
      jobRow.addValue(new ReportElement("ratio", timePeriodFormat((Number) enetityJobVO.getProp(WOrderJobEntity.FLD_RATIO))));
      // если есть параметры заказа и разделены детали - добавляем инфу по параметру заказа
      if (detailParamsHash != null && worderParamsHash != null) {
        makePrintJobParametersData(jobRow, (Integer) jobVO.getPrimaryKey(), detailParamsHash, worderParamsHash);
      }
      jobsDataSection.addValue(jobRow);
    }
    model.addValue(jobsDataSection);
  }

  protected void makePrintJobsData(DraftReportData model) throws Exception {
    // With no jobs, no Jobs section is added and the parameter queries are not run.
    if (jobsPanel.getVOArray().size() > 0) {
      // параметры для расчета "заказываемого времени"
      HashMap<Integer, dtVO> detailParamsHash = null;
      HashMap<Integer, dtVO> worderParamsHash = null;
      //detail params exist only from version 4000
      if (getVersion() >= 4000) {
        //надо считать значения параметров, которые должны быть
        dtRequestSet reqSet = new dtRequestSet();
        thWOrderParamsAgent loadParamsAgentHandle = new thWOrderParamsAgent();
        loadParamsAgentHandle.setWorderId(getId());
        thDetailParamsAgent dParamsAgentHandle = new thDetailParamsAgent();
        //получаем список параметров деталей
        dParamsAgentHandle.setDetailId((Integer) ebpWorkOrderDetail.getThAgent().getVOPrimaryKey());
        // Both queries go in one request set, so a single handleRequestSet call returns both
        // lists. Each list is checked on its own for an exception result.
        dtRequestTally reqSetTallyAgent = reqSet.add(new dtMetaQueryRequest(loadParamsAgentHandle.getThesauriMetaQuery(loadParamsAgentHandle.getAllPersistantQueryProperies(), null), loadParamsAgentHandle.getVOClass()));
        dtRequestTally reqSetTallyDAgent = reqSet.add(new dtMetaQueryRequest(dParamsAgentHandle.getThesauriMetaQuery(dParamsAgentHandle.getAllPersistantQueryProperies(), null), dParamsAgentHandle.getVOClass()));
        dtResultSet detailResultSet = dtExecutor.getInstance().handleRequestSet(reqSet);
        dtResult agentsList = (dtResult) detailResultSet.get(reqSetTallyAgent);
        dtResult dParamsList = (dtResult) detailResultSet.get(reqSetTallyDAgent);
        // If either query fails, the error is shown and both maps stay null. Printing then goes on
        // without parameters rather than stopping.
        if (agentsList instanceof dtExceptionResult) {
          Messenger.ShowError(((dtExceptionResult) agentsList).getException());
        } else {
          if (dParamsList instanceof dtExceptionResult) {
            Messenger.ShowError(((dtExceptionResult) dParamsList).getException());
          } else { // adding detail params "hash"
            detailParamsHash = new HashMap();
            for (dtVO element : ((dtVOArray) dParamsList).getArray()) {
              // Detail params are keyed by their own primary key, and order params by the detail
              // param they refer to. The two maps therefore share one key space. Duplicate keys
              // keep the last entry.
              detailParamsHash.put((Integer) element.getPrimaryKey(), element);
            }
            worderParamsHash = new HashMap();
            for (dtVO element : ((dtVOArray) agentsList).getArray()) {
              worderParamsHash.put((Integer) element.getProp(WOrderParamEntity.FLD_DETAIL_PARAM_ID), element);
            }
          }
        }
      }
      makePrintJobData(model, detailParamsHash, worderParamsHash);
    }
  }

  private void replaceDate(ReportElement model, String name, Date time){
    ReportElement rootModelElement = model.getElementByName(name);
    if(rootModelElement != null){
        // A null date becomes an empty string. If the element is missing, the model is left as is.
        rootModelElement.setValues(new Object[]{
            (time == null) ? "" : BellarelI18nXML.getIntance().formatDate(time)
        });
    }
  }

  private void reformatDate(ReportElement model, String name) throws dtPropertyAccessException {
    replaceDate(model, name, (Date) getVOProperty(new dtVOPropAlias(name)));
  }

  private String getEmployeeSignatureName(nsNameStub empStub) throws dtPropertyAccessException {
    String name = (String) empStub.getThAgent().getVOProperty(EmployeeEntity.FLD_LAST_NAME);
    String fname = (String) empStub.getThAgent().getVOProperty(EmployeeEntity.FLD_FIRST_NAME);
    // Without a last name the alias is used and the first name is ignored. With both, "L" and "F"
    // give "L F".
    if (name == null) {
        name = (String) empStub.getThAgent().getVOProperty(ThClass.FLD_ALIAS);
    } else if (fname != null) {
      name = name.concat(" ").concat(fname);
    }
    return name;
  }

}
