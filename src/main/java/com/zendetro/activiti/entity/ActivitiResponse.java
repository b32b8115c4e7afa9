/*
 * Wraps an operation result as a code, a message and an optional payload of type T, set only
 * through the constructors.
 */
package com.zendetro.activiti.entity;

/**
 * 流程操作结果
 */
public class ActivitiResponse<T> {

	private String code;  // 结果code
	private String msg;  // 结果信息
	private T data;  // 结果数据

	/**
	 * Leaves data null, for results that carry no payload.
	 */
	public ActivitiResponse(String code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public ActivitiResponse(String code, String msg, T data) {
		this(code, msg);
		this.data = data;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
