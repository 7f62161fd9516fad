/*
 * Calculated field giving a line total of price times amount reduced by a percentage discount. It
 * scans the declaring fields by name and reads each value as a double.
 */
package itd.storacc.gui.thesauri.stocksdef;

import itd.dt.requests.dtCalcField;
import itd.dt.requests.dtClass;
import itd.dt.vo.dtField;

import java.util.Iterator;

public class dtStockDefSumCalcField extends dtCalcField{

	public static String PRICE_FIELD_NAME = "price";
	public static String AMOUNT_FIELD_NAME = "amount";
	public static String DISCOUNT_FIELD_NAME = "discount";
	
	public dtStockDefSumCalcField(dtClass pDeclaringClass, String pName, Class pType) {
		super(pDeclaringClass, pName, pType);
	}

	
	/**
	 * посчитаем финальную цену с учетом скидки
	 */
	@Override
	public Object calculateValue() {
		double price = 0;
		double amount = 0;
		double discount = 0;
		// соответствие поля цены и его значения
		Iterator it = this.getFieldsIterator();
		dtField field = null;
		// Fields are matched by name only, and others are ignored; if a name occurs twice, the
		// last value wins.
		while(it.hasNext()){   
		  field = (dtField)it.next();
		  if(PRICE_FIELD_NAME.equals(field.getName())){
			  price = parseDouble(getFieldValue(field));
		  }else if(AMOUNT_FIELD_NAME.equals(field.getName())){
			  amount = parseDouble(getFieldValue(field));
		  }else if(DISCOUNT_FIELD_NAME.equals(field.getName())){
			  discount = parseDouble(getFieldValue(field));
		  }
		}
		// Discount is a percentage of the total, e.g. price 10, amount 3, discount 5 gives 30 −
		// 1.5 = 28.5; a missing field stays 0.
		price = price * amount;
		return new Double( price - (price * discount)/100 );
		
		
	}
	
	/**
	 * A null value or unparsable text lands in the catch and yields 0.
	 */
	private double parseDouble(Object pObj){
		double lResult = 0d;
		try{
			lResult = Double.parseDouble(pObj.toString());
		}catch(Exception e){
			// ok
		}
		return lResult;
	}

}
