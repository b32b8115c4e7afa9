package com.zendetro.activiti.entity;

/**
 * 流程任务信息
 */
public class ResponseTask {

	private String id;  // 任务ID
	private String taskName;  // 任务名称
	private String procInsId;  // 流程实例ID
	private String procDefId;  // 流程定义ID
	private String procDefName;  // 流程定义名称
	private int procDefVersion;  // 流程定义版本
	private String businessKey;  // 业务Key
	private String createTime;  // 创建时间
	private String startTime;  // 开始时间
	private String endTime;  // 结束时间
	private String deleteReason;  // 删除原因
	private String owner;  // 任务所有人
	private String approveUrl;  // 审批地址
	private long timeDistanceMsec;  // 已等待毫秒数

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
