/*
 * Shared constants for date formatting, the BPMN file suffix and response codes.
 */
package com.zendetro.activiti;

public class ActConstant {
	
	/**
	 * 默认日期格式
	 */
	public static final String DATE_FORMATE = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * bpmn流程图模型文件后缀名
	 */
	public static final String BPMN_SUFFIX = ".bpmn20.xml";
	
	/**
	 * 成功code
	 */
	public static final String SUCCESS_CODE = "0";
	
	/**
	 * 服务端内部错误
	 */
	public static final String INNER_ERROR_CODE = "400";

	/**
	 * Throws, so even reflective construction fails; use only the static fields.
	 */
	private ActConstant() {
		throw new IllegalStateException("Utility class");
	}

}
