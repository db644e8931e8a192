/*
 * Parses a payment request, given either as JSON or as a '|'-delimited string, into one shared
 * PayBeans that callers then read through the getters. Both parsers fill the same lazily created
 * object. Each call therefore overwrites the previous values, and fields the input does not set
 * keep their earlier contents. On a parse failure either parser prints the stack trace and returns
 * null.
 */
package com.common.base;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay请求参数
 */
public class PayBeans {
	/**
	 * The single shared instance built by init. Every successful parse returns this same object.
	 */
	private static PayBeans bean;

	/**
	 * These defaults hold only until the first parse. After that, fields keep whatever an earlier
	 * call stored.
	 */
	private float price = 1.f;
	private String cpOrderId = "";
	private String productId = "";
	private String productName = "";
	private String productDesc = "";
	private String extendStr = "";

	private static PayBeans init() {
		if (null == bean) {
			bean = new PayBeans();
		}
		return bean;
	}
	
	/**
	 * 获取订单号
	 * @return
	 */
	public String getOrderId(){
		return cpOrderId;
	}

	/**
	 * 获取价格
	 * @return
	 */
	public float getPrice(){
		return price;
	}

	/**
	 * 获取产品ID
	 * @return
	 */
	public String getProductId(){
		return productId;
	}

	/**
	 * 获取产品名称
	 * @return
	 */
	public String getProductName(){
		return productName;
	}

	/**
	 * 获取产品描述
	 * @return
	 */
	public String getProductDesc(){
		return productDesc;
	}

	/**
	 * 获取附加参数
	 * @return
	 */
	public String getExtendStr(){
		return extendStr;
	}

	public static PayBeans resolve(String payInfo){
		PayBeans pBean = init();
		Log.e("Unity",payInfo);
		try{
			JSONObject jsonObject = new JSONObject(payInfo);
			if(jsonObject.has("orderId")) pBean.cpOrderId = jsonObject.getString("orderId");
			// Any JSON number is accepted here. It is read as a double and narrowed to float.
			if(jsonObject.has("amount")) pBean.price = (float)jsonObject.getDouble("amount");
			if(jsonObject.has("pro_id")) pBean.productId = jsonObject.getString("pro_id");
			// pro_name fills both the name and the description, because no separate description
			// key is read.
			if(jsonObject.has("pro_name")) {
				pBean.productName = jsonObject.getString("pro_name");
				pBean.productDesc = jsonObject.getString("pro_name");
			}
			// _10003 is appended to extend, so an extend of "abc" is stored as "abc_10003".
			if(jsonObject.has("extend")) pBean.extendStr = jsonObject.getString("extend")+"_10003";
			return pBean;
		}catch (JSONException e){
			e.printStackTrace();
		}
		// Reached when the text is not valid JSON or a getter throws. Fields set before the
		// failure stay changed on the shared instance.
		return null;
	}
	/**
	 * Expects at least six '|' fields in the order order id, product id, name, integer price, a
	 * fifth field that is not read, and extend.
	 */
	public static PayBeans resolveSplit(String payInfo){
		PayBeans pBean = init();
		Log.e("PayBeans:resolveSplit",payInfo);
		try{
			// split takes a regex, so the pipe is escaped. Trailing empty fields are dropped,
			// which can leave fewer entries than expected.
			String[] args = payInfo.split("\\|");
			pBean.cpOrderId = args[0];
			pBean.productId = args[1];
			pBean.productName = args[2];
			// The price must be an integer string. "6.00" throws NumberFormatException, and the
			// method returns null.
			pBean.price = Integer.parseInt(args[3]);
			pBean.productDesc = args[2];
			pBean.extendStr = args[5]+"_10003";
			// If extend has four or more '_' parts, the third one replaces the product id. For
			// example, "a_b_p7_c" gives productId "p7".
			String[] pids = args[5].split("_");
			if(pids.length>=4)
				pBean.productId	= pids[2];
			Log.e("PayBeans payIfo=",String.format("cpOrderId:%s, productId:%s, productName:%s, price:%s, productDesc:%s, extendStr:%s",pBean.cpOrderId,pBean.productId ,pBean.productName,pBean.price ,pBean.productDesc,pBean.extendStr));
			return pBean;
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
