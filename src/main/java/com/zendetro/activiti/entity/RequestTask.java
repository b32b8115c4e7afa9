/*
 * Holds the filters for a task query: the current user and their roles (groups), a process
 * definition key, a task name and a creation-time window. It only carries values through getters
 * and setters and applies no filtering itself.
 */
package com.zendetro.activiti.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程任务查询请求
 */
public class RequestTask {

	private String currentUserId;  // 当前用户ID
	/**
	 * Starts as an empty list, so callers can read it or add to it without a null check, unless
	 * the setter has replaced it with null.
	 */
	private List<String> userRoleList = new ArrayList<>();  // 当前用户所属角色（组）
	private String processDefKey;  // 按流程定义Key查询
	private String taskName;  // 按任务名称查询
	/**
	 * Like createTimeAfter, kept as an unparsed string, so no format is enforced here.
	 */
	private String createTimeBefore;  // 创建时间之前
	private String createTimeAfter;  // 创建时间之后

	public String getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(String currentUserId) {
		this.currentUserId = currentUserId;
	}

	public List<String> getUserRoleList() {
		return userRoleList;
	}

	/**
	 * Replaces the list reference rather than copying its contents, so later changes to the
	 * caller's list show through here.
	 */
	public void setUserRoleList(List<String> userRoleList) {
		this.userRoleList = userRoleList;
	}

	public String getProcessDefKey() {
		return processDefKey;
	}

	public void setProcessDefKey(String processDefKey) {
		this.processDefKey = processDefKey;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getCreateTimeBefore() {
		return createTimeBefore;
	}

	public void setCreateTimeBefore(String createTimeBefore) {
		this.createTimeBefore = createTimeBefore;
	}

	public String getCreateTimeAfter() {
		return createTimeAfter;
	}

	public void setCreateTimeAfter(String createTimeAfter) {
		this.createTimeAfter = createTimeAfter;
	}
}
