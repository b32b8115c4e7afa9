/*
 * Carries one process definition's id, key, name, version, deployment, resource name and
 * suspension flag for a response. It is a plain getter/setter holder with no logic.
 */
package com.zendetro.activiti.entity;

/**
 * 流程定义信息
 */
public class ResponseProcessDef {

	private String id;
	private String key;
	private String name;
	/**
	 * Primitive int, so an unset version reads as 0 rather than null.
	 */
	private int version;
	private String deploymentId;
	private String resourceName;
	/**
	 * Defaults to false when not set, so a missing value looks the same as an active definition.
	 */
	private boolean suspended;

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

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getDeploymentId() {
		return deploymentId;
	}

	public void setDeploymentId(String deploymentId) {
		this.deploymentId = deploymentId;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public boolean isSuspended() {
		return suspended;
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}
}
