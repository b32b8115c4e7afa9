/*
 * Holds the filters for a process-instance query: the starting user, a process definition key and
 * a start-time window. Each filter is a plain string with a getter and setter, and an unset filter
 * stays null.
 */
package com.zendetro.activiti.entity;

/**
 * 流程实例查询请求
 */
public class RequestProcInstance {

	private String currentUserId;  // 流程发起人
	private String processDefKey;  // 按流程定义Key查询
	/**
	 * The time bounds are kept as raw strings; this class neither parses nor checks their format,
	 * so the code that reads them decides what format is valid.
	 */
	private String startTimeBefore;  // 启动时间之前
	private String startTimeAfter;  // 启动时间之后

	public String getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(String currentUserId) {
		this.currentUserId = currentUserId;
	}

	public String getProcessDefKey() {
		return processDefKey;
	}

	public void setProcessDefKey(String processDefKey) {
		this.processDefKey = processDefKey;
	}

	public String getStartTimeBefore() {
		return startTimeBefore;
	}

	public void setStartTimeBefore(String startTimeBefore) {
		this.startTimeBefore = startTimeBefore;
	}

	public String getStartTimeAfter() {
		return startTimeAfter;
	}

	public void setStartTimeAfter(String startTimeAfter) {
		this.startTimeAfter = startTimeAfter;
	}
}
