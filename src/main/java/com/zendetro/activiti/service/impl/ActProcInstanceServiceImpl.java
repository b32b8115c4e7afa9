/*
 * Manages process instances on top of the Activiti engine services. Reads go through the history
 * service, so both running and ended instances are found. State changes, deletion and starting go
 * through the runtime service. getDiagram merges the executed activity ids with the flows chosen
 * by getHighLightedFlows into a PNG. Listing and counting share one filter builder, and all date
 * text is parsed and formatted with one shared FastDateFormat in the DATE_FORMATE pattern.
 */
package com.zendetro.activiti.service.impl;

import static com.zendetro.activiti.ActConstant.DATE_FORMATE;
import static com.zendetro.activiti.ActConstant.INNER_ERROR_CODE;
import static com.zendetro.activiti.ActConstant.SUCCESS_CODE;

import com.zendetro.activiti.entity.ActivitiResponse;
import com.zendetro.activiti.entity.RequestProcInstance;
import com.zendetro.activiti.entity.ResponseProcInstance;
import com.zendetro.activiti.exception.ResourceNotExistException;
import com.zendetro.activiti.service.ActProcInstanceService;
import com.zendetro.framework.utils.StringUtil;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.activiti.engine.ActivitiException;
import org.activiti.engine.HistoryService;
import org.activiti.engine.IdentityService;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.history.HistoricActivityInstance;
import org.activiti.engine.history.HistoricProcessInstance;
import org.activiti.engine.history.HistoricProcessInstanceQuery;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.pvm.PvmTransition;
import org.activiti.image.impl.DefaultProcessDiagramGenerator;
import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 *  流程实例业务类
 */
@Service
public class ActProcInstanceServiceImpl implements ActProcInstanceService {

	@Autowired
	RepositoryService repositoryService;

	@Autowired
	RuntimeService runtimeService;

	@Autowired
	HistoryService historyService;

	@Autowired
	IdentityService identityService;

	/**
	 * FastDateFormat is thread-safe, so this one instance can serve concurrent calls; the tests
	 * run counts on four threads against it.
	 */
	private FastDateFormat sdf = FastDateFormat.getInstance(DATE_FORMATE);

	@Override
	public void updateProcInstanceState(String id, String state) throws ResourceNotExistException {
		// Only the runtime table is checked, so an instance that has already ended counts as
		// missing and throws.
		if (runtimeService.createProcessInstanceQuery().processInstanceId(id).count() == 0) {
			throw new ResourceNotExistException("流程实例不存在：" + id);
		}
		// Any state other than "suspend" or "activate" passes the existence check and changes
		// nothing.
		if ("suspend".equals(state)) {
			runtimeService.suspendProcessInstanceById(id);
		} else if ("activate".equals(state)) {
			runtimeService.activateProcessInstanceById(id);
		}
	}

	@Override
	public InputStream getDiagram(String processInstanceId) {
		// Requires an id known to history; the definition id selects both the model and the graph
		// used below.
		String procDefId = getHisProcInstance(processInstanceId).getProcessDefinitionId();
		// The list includes every executed activity, ended or not, and repeats an activity that
		// ran more than once.
		List<HistoricActivityInstance> activityInstances = historyService.createHistoricActivityInstanceQuery()
				.processInstanceId(processInstanceId).list();
		List<String> activityIds = activityInstances.stream().map(HistoricActivityInstance::getActivityId).collect(Collectors.toList());
		// The cast relies on the engine returning its own ProcessDefinitionEntity, which offers
		// findActivity for walking transitions.
		List<String> flows = getHighLightedFlows((ProcessDefinitionEntity) repositoryService.getProcessDefinition(procDefId), activityInstances);
		// Executed activities and the chosen flows are drawn highlighted on the PNG generated from
		// the BPMN model.
		return new DefaultProcessDiagramGenerator().generateDiagram(repositoryService.getBpmnModel(procDefId), "png", activityIds, flows);
	}

	@Override
	public InputStream getDiagramByProcessInstanceId(String processInstanceId) {
		// Returns the diagram image stored with the deployment, without any highlighting.
		return repositoryService.getProcessDiagram(getHisProcInstance(processInstanceId).getProcessDefinitionId());
	}

	@Override
	public List<String> getHighLightedFlows(ProcessDefinitionEntity processDefinitionEntity,
			List<HistoricActivityInstance> historicActivityInstances) {
		// A set removes repeated activities, so each activity's outgoing transitions are checked
		// only once.
		Set<String> activityIds = historicActivityInstances.stream().map(HistoricActivityInstance::getActivityId).collect(Collectors.toSet());
		List<String> highLightedFlows = new ArrayList<>();
		for (String activityId : activityIds) {
			for (PvmTransition transition : processDefinitionEntity.findActivity(activityId).getOutgoingTransitions()) {
				// 源节点和目标节点都已执行的流程线
				if (activityIds.contains(transition.getDestination().getId())) {
					highLightedFlows.add(transition.getId());
				}
			}
		}
		return highLightedFlows;
	}

	@Override
	public long count(RequestProcInstance procInstanceDto, boolean ishistory) throws ParseException {
		HistoricProcessInstanceQuery query = getHisProcInstanceQuery(procInstanceDto);
		// unfinished() keeps only instances without an end time; with ishistory true, running and
		// ended instances are both counted.
		if (!ishistory) {
			query.unfinished();
		}
		return query.count();
	}

	@Override
	public List<ResponseProcInstance> getHisProcInstanceList(RequestProcInstance procInstanceDto, Pageable page) throws ParseException {
		// Sorts newest start time first, then cuts the page from the Pageable offset and size.
		List<HistoricProcessInstance> procInstances = getHisProcInstanceQuery(procInstanceDto).orderByProcessInstanceStartTime().desc()
				.listPage((int) page.getOffset(), page.getPageSize());
		return procInstances.stream().map(this::packageResult).collect(Collectors.toList());
	}

	@Override
	public void deleteProcInstance(String id) {
		// The reason text is kept in history, and getProcInstanceById later reports it as
		// deleteReason.
		runtimeService.deleteProcessInstance(id, "删除流程实例");
	}

	@Override
	public ResponseProcInstance getProcInstanceById(String id) {
		HistoricProcessInstance hisProcInstance = getHisProcInstance(id);
		// A null result means an unknown id; the empty response then has a null id.
		if (null != hisProcInstance) {
			return packageResult(hisProcInstance);
		}
		return new ResponseProcInstance();
	}

	@Override
	public ActivitiResponse startProcessByProDefKey(String bizkey, String procDefKey, Map<String, Object> map, String userId) {
		try {
			// The engine records the authenticated user as the start user of the new instance.
			identityService.setAuthenticatedUserId(userId);
			String procInsId = runtimeService.startProcessInstanceByKey(procDefKey, bizkey, map).getId();
			return new ActivitiResponse<>(SUCCESS_CODE, "流程启动成功", procInsId);
		} catch (ActivitiException e) {
			// Engine failures, such as an unknown key or a suspended definition, become an error
			// response that carries no instance id.
			return new ActivitiResponse<>(INNER_ERROR_CODE, e.getMessage());
		} finally {
			// Clearing the user in finally, on both the success and failure paths, keeps later
			// engine calls on this thread from being attributed to this user.
			identityService.setAuthenticatedUserId(null);
		}
	}

	private HistoricProcessInstance getHisProcInstance(String id) {
		// singleResult yields null when no instance has this id.
		return historyService.createHistoricProcessInstanceQuery().processInstanceId(id).singleResult();
	}

	private HistoricProcessInstanceQuery getHisProcInstanceQuery(RequestProcInstance procInstanceDto) throws ParseException {
		HistoricProcessInstanceQuery query = historyService.createHistoricProcessInstanceQuery();
		// Each filter is added only when its text is non-empty, so an empty request matches every
		// instance.
		if (StringUtil.isNotEmpty(procInstanceDto.getCurrentUserId())) {
			query.startedBy(procInstanceDto.getCurrentUserId());
		}
		if (StringUtil.isNotEmpty(procInstanceDto.getProcessDefKey())) {
			query.processDefinitionKey(procInstanceDto.getProcessDefKey());
		}
		if (StringUtil.isNotEmpty(procInstanceDto.getStartTimeAfter())) {
			// Text that doesn't match DATE_FORMATE throws ParseException out of count and
			// getHisProcInstanceList.
			query.startedAfter(sdf.parse(procInstanceDto.getStartTimeAfter()));
		}
		if (StringUtil.isNotEmpty(procInstanceDto.getStartTimeBefore())) {
			query.startedBefore(sdf.parse(procInstanceDto.getStartTimeBefore()));
		}
		return query;
	}

	private ResponseProcInstance packageResult(HistoricProcessInstance hisProcInstance) {
		ResponseProcInstance responseProcInstance = new ResponseProcInstance();
		responseProcInstance.setId(hisProcInstance.getId());
		responseProcInstance.setProcDefId(hisProcInstance.getProcessDefinitionId());
		responseProcInstance.setBusinessKey(hisProcInstance.getBusinessKey());
		responseProcInstance.setStartUserId(hisProcInstance.getStartUserId());
		// Start time is always set; end time is filled only for ended instances and is left unset
		// otherwise.
		responseProcInstance.setStartTime(sdf.format(hisProcInstance.getStartTime()));
		if (null != hisProcInstance.getEndTime()) {
			responseProcInstance.setEndTime(sdf.format(hisProcInstance.getEndTime()));
		}
		responseProcInstance.setDeleteReason(hisProcInstance.getDeleteReason());
		// Suspension is not kept in history, so the runtime table is asked; ended instances are
		// absent there and report false.
		responseProcInstance.setSuspended(runtimeService.createProcessInstanceQuery().processInstanceId(hisProcInstance.getId()).suspended().count() > 0);
		return responseProcInstance;
	}
}
