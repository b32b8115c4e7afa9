/*
 * Carries a process model's identity, deployment link, version and timestamps for returning to a
 * caller. It is a plain getter/setter holder with no logic.
 */
package com.zendetro.activiti.entity;

/**
 * 流程模型信息
 */
public class ResponseModel {

	private String id;
	private String key;
	private String name;
	private String deploymentId;
	/**
	 * Boxed Integer, so an unset version reads as null rather than 0, unlike the int version in
	 * ResponseProcessDef.
	 */
	private Integer version;
	/**
	 * Times are held as preformatted strings, so whoever fills this object chooses the format;
	 * nothing here converts dates.
	 */
	private String createTime;
	private String lastUpdateTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeploymentId() {
		return deploymentId;
	}

	public void setDeploymentId(String deploymentId) {
		this.deploymentId = deploymentId;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}
