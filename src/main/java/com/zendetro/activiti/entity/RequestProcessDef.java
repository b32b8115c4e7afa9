/*
 * Carries optional filters for querying process definitions: name and key patterns for fuzzy
 * matching, and a version number.
 */
package com.zendetro.activiti.entity;

/**
 * 流程定义查询请求
 */
public class RequestProcessDef {
    
	private String nameLike;  // 按名称模糊查询
    
	private String keyLike;   // 按键模糊查询
	
	/**
	 * A primitive int, so an unset version reads as 0 rather than null.
	 */
	private int version;      // 按版本号查询
	
	public String getNameLike() {
		return nameLike;
	}

	public void setNameLike(String nameLike) {
		this.nameLike = nameLike;
	}

	public String getKeyLike() {
		return keyLike;
	}

	public void setKeyLike(String keyLike) {
		this.keyLike = keyLike;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	
	
}
