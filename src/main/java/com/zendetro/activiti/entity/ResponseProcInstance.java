/*
 * Carries one process instance's details for a response: its ids, business key, starter, start and
 * end times, delete reason and suspension flag. It is a plain getter/setter holder with no logic.
 */
package com.zendetro.activiti.entity;

/**
 * 流程实例信息
 */
public class ResponseProcInstance {

	private String id;
	private String procDefId;
	private String businessKey;
	private String startUserId;
	private String startTime;
	/**
	 * Stays null unless a caller sets it; like startTime, it is a string whose format is chosen by
	 * whoever fills the object.
	 */
	private String endTime;
	private String deleteReason;
	/**
	 * A primitive boolean, so an instance that is never set reads as not suspended (false) rather
	 * than as unknown.
	 */
	private boolean suspended;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public String getStartUserId() {
		return startUserId;
	}

	public void setStartUserId(String startUserId) {
		this.startUserId = startUserId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDeleteReason() {
		return deleteReason;
	}

	public void setDeleteReason(String deleteReason) {
		this.deleteReason = deleteReason;
	}

	public boolean isSuspended() {
		return suspended;
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}
}
