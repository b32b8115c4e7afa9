/*
 * Carries one task's details for a response: the task, its process instance and definition,
 * business key, timestamps, owner, an approval URL and a millisecond figure. It is a plain
 * getter/setter holder. Every value is copied in by whoever builds the object, and nothing here
 * computes or validates a field.
 */
package com.zendetro.activiti.entity;

/**
 * 流程任务信息
 */
public class ResponseTask {

	private String id;
	private String taskName;
	private String procInsId;
	private String procDefId;
	private String procDefName;
	/**
	 * Primitive int, so an unset version reads as 0, not null.
	 */
	private int procDefVersion;
	private String businessKey;
	/**
	 * The creation, start and end times are preformatted strings; their format depends entirely on
	 * the code that fills them.
	 */
	private String createTime;
	private String startTime;
	private String endTime;
	private String deleteReason;
	private String owner;
	/**
	 * Stored as given; this class does not build or check the URL.
	 */
	private String approveUrl;
	/**
	 * Primitive long that defaults to 0 when unset; this class only stores the value and never
	 * computes it.
	 */
	private long timeDistanceMsec;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getProcInsId() {
		return procInsId;
	}

	public void setProcInsId(String procInsId) {
		this.procInsId = procInsId;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getProcDefName() {
		return procDefName;
	}

	public void setProcDefName(String procDefName) {
		this.procDefName = procDefName;
	}

	public int getProcDefVersion() {
		return procDefVersion;
	}

	public void setProcDefVersion(int procDefVersion) {
		this.procDefVersion = procDefVersion;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getApproveUrl() {
		return approveUrl;
	}

	public void setApproveUrl(String approveUrl) {
		this.approveUrl = approveUrl;
	}

	public long getTimeDistanceMsec() {
		return timeDistanceMsec;
	}

	public void setTimeDistanceMsec(long timeDistanceMsec) {
		this.timeDistanceMsec = timeDistanceMsec;
	}
}
