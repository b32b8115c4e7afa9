/*
 * Builds paged task lists and counts for a user from the workflow engine, covering open tasks
 * through TaskService and finished tasks through HistoryService. Each list call first turns the
 * request into a query, fetches one page, then maps every task into a ResponseTask enriched with
 * its process definition. Process definitions come through a static cache shared by all instances:
 * each is fetched from the repository on first use and reused afterwards. Date filters in requests
 * and formatted output both use the yyyy-MM-dd HH:mm:ss pattern.
 */
package com.zendetro.activiti.service.impl;

import static com.zendetro.activiti.ActConstant.DATE_FORMATE;

import com.zendetro.activiti.entity.RequestTask;
import com.zendetro.activiti.entity.ResponseTask;
import com.zendetro.activiti.service.ActTaskService;
import com.zendetro.framework.utils.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.activiti.engine.HistoryService;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.TaskService;
import org.activiti.engine.history.HistoricTaskInstance;
import org.activiti.engine.history.HistoricTaskInstanceQuery;
import org.activiti.engine.repository.ProcessDefinition;
import org.activiti.engine.task.Task;
import org.activiti.engine.task.TaskQuery;
import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 *  流程任务业务类
 */
@Service
public class ActTaskServiceImpl implements ActTaskService{
	
	@Autowired
	TaskService taskService;
	
	@Autowired
	protected RepositoryService repositoryService;
	
	@Autowired
	HistoryService historyService;
	
	/**
	 * Nothing here removes entries, so a cached definition stays for the life of the class.
	 * ConcurrentHashMap rejects null values, so an id with no definition makes the put throw
	 * NullPointerException.
	 */
	protected static Map<String, ProcessDefinition> PROCESS_DEFINITION_CACHE = new ConcurrentHashMap<>();
	
	private FastDateFormat sdf = FastDateFormat.getInstance(DATE_FORMATE);

	
	@Override
	public List<ResponseTask> getRuTaskList(RequestTask taskQueryDto, Pageable page) throws ParseException{
		// Without a current user id, the method returns an empty list and never queries the
		// engine.
		if(StringUtil.isEmpty(taskQueryDto.getCurrentUserId())) {
			return new ArrayList<>();
		}
    	TaskQuery query = getTaskQuery(taskQueryDto);
    	List<ResponseTask> responseTaskList = new ArrayList<>();
    	// Page offset and size select the slice; for example, offset 20 with size 10 returns tasks
    	// 20 to 29 of the query result.
    	List<Task> taskList = query.listPage((int) page.getOffset(),page.getPageSize());
    	for(Task task : taskList) {
    		String processDefinitionId = task.getProcessDefinitionId();
    		ProcessDefinition processDefinition = getProcessDefinition(processDefinitionId);
    		ResponseTask singleTask = packageTaskInfo(sdf,task,processDefinition);
        	responseTaskList.add(singleTask);
    	}
    	return responseTaskList;
	}
	
	@Override
	public List<ResponseTask> getHiTaskList(RequestTask taskQueryDto, Pageable page) throws ParseException{
		if(StringUtil.isEmpty(taskQueryDto.getCurrentUserId())) {
			return new ArrayList<>();
		}
    	HistoricTaskInstanceQuery query = getHistoricTaskQuery(taskQueryDto);
    	List<HistoricTaskInstance> taskList = query.listPage((int) page.getOffset(), page.getPageSize());
    	List<ResponseTask> responseTaskList = new ArrayList<>();
    	for(HistoricTaskInstance task : taskList) {
    		// Each finished task is mapped with its definition fetched through the shared cache.
    		ResponseTask singleTask = getHisTaskListInfo(task,task.getProcessDefinitionId());
    		responseTaskList.add(singleTask);
    	}
    	return responseTaskList;
	}

	
	private ResponseTask getHisTaskListInfo(HistoricTaskInstance task, String processDefinitionId) {
		ProcessDefinition processDefinition = getProcessDefinition(processDefinitionId);
		ResponseTask singleTask = new ResponseTask();
		singleTask.setId(task.getId());
		singleTask.setTaskName(task.getName());
		singleTask.setProcDefName(processDefinition.getName());
		// The business key field is filled from the process definition key, not from the process
		// instance.
		singleTask.setBusinessKey(processDefinition.getKey());
		singleTask.setStartTime(sdf.format(task.getStartTime()));
		singleTask.setEndTime(sdf.format(task.getEndTime()));
		singleTask.setDeleteReason(task.getDeleteReason());
		singleTask.setOwner(task.getOwner());
		return singleTask;
	}
	
	@Override
	public long count(RequestTask taskQueryDto, boolean ishistory) throws ParseException {
		long count = 0;
		if(ishistory) {
			count = getHistoricTaskQuery(taskQueryDto).count();
		}else {
			count = getTaskQuery(taskQueryDto).count();
		}
		return count;
	}
	
	private TaskQuery getTaskQuery(RequestTask taskQueryDto) throws ParseException {
		// Matches tasks the user is assigned to or is a candidate for; the role list must not be
		// null, since isEmpty is called on it.
		TaskQuery claimedTaskQuery = taskService.createTaskQuery().taskCandidateOrAssigned(taskQueryDto.getCurrentUserId());
		if(!taskQueryDto.getUserRoleList().isEmpty()) {
			claimedTaskQuery.taskCandidateGroupIn(taskQueryDto.getUserRoleList());
		}
		if(StringUtil.isNotEmpty(taskQueryDto.getProcessDefKey())) {
			claimedTaskQuery.processDefinitionKey(taskQueryDto.getProcessDefKey());
		}
		if(StringUtil.isNotEmpty(taskQueryDto.getTaskName())) {
			claimedTaskQuery.taskName(taskQueryDto.getTaskName());
		}
		return claimedTaskQuery;
	}


	private HistoricTaskInstanceQuery getHistoricTaskQuery(RequestTask taskQueryDto) throws ParseException {
		HistoricTaskInstanceQuery query = null;
		// The user id admin sees every finished task; any other user sees only finished tasks they
		// were involved in. Both are ordered newest end time first.
		if("admin".equals(taskQueryDto.getCurrentUserId())) {
			query = historyService.createHistoricTaskInstanceQuery().finished().orderByHistoricTaskInstanceEndTime().desc();
		}else {
			query = historyService.createHistoricTaskInstanceQuery().finished().taskInvolvedUser(taskQueryDto.getCurrentUserId()).orderByHistoricTaskInstanceEndTime().desc();
		}
		String createdBefore = taskQueryDto.getCreateTimeBefore();
		String createdAfter = taskQueryDto.getCreateTimeAfter();
		String procDefkey = taskQueryDto.getProcessDefKey();
		if(!"".equals(procDefkey) && procDefkey != null) {
			query.processDefinitionKey(procDefkey);
		}
		// Date strings must follow the yyyy-MM-dd HH:mm:ss pattern, otherwise parse throws
		// ParseException to the caller.
		if(!"".equals(createdAfter) && createdAfter != null) {
			query.taskCreatedAfter(sdf.parse(createdAfter));
		}
		if(!"".equals(createdBefore) && createdBefore != null) {
			query.taskCreatedBefore(sdf.parse(createdBefore));
		}
		return query;
	}

	private long getTimeDistance(Date taskCreateDate,Date nowDate) {
		// Elapsed milliseconds: a task created 90000 ms before now gives 90000, one and a half
		// minutes.
		return nowDate.getTime() - taskCreateDate.getTime();
	}

	private ProcessDefinition getProcessDefinition(String processDefinitionId) {
		// A cache miss falls through to a repository query; concurrent misses for one id may each
		// query, and the later put overwrites the earlier one.
		ProcessDefinition processDefinition = PROCESS_DEFINITION_CACHE.get(processDefinitionId);
		if (processDefinition == null) {
			processDefinition = repositoryService.createProcessDefinitionQuery().processDefinitionId(processDefinitionId)
					.singleResult();
			PROCESS_DEFINITION_CACHE.put(processDefinitionId, processDefinition);
		}
		return processDefinition;
	}

	/**
	 * The sdf parameter shadows the field of the same name; callers pass the field itself.
	 */
	private ResponseTask packageTaskInfo(FastDateFormat sdf, Task task, ProcessDefinition processDefinition) {
		ResponseTask responseTask = new ResponseTask();
		responseTask.setId(task.getId());
		responseTask.setTaskName(task.getName());
		responseTask.setProcInsId(task.getProcessInstanceId());
		responseTask.setProcDefName(processDefinition.getName());
		responseTask.setProcDefVersion(processDefinition.getVersion());
		responseTask.setProcDefId(task.getProcessDefinitionId());
		responseTask.setCreateTime(sdf.format(task.getCreateTime()));
		responseTask.setOwner(task.getOwner());
		responseTask.setTimeDistanceMsec(getTimeDistance(task.getCreateTime(),new Date()));
		// The task description is exposed as the approval URL.
		responseTask.setApproveUrl(task.getDescription());
		return responseTask;
	}
}
