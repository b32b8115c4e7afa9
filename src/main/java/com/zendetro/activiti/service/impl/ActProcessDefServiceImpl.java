/*
 * Handles process definitions through the repository service: paged search and count, lookup by id
 * or key, suspend and activate, deployment deletion, and conversion of a deployed definition back
 * into an editable model. Search and count share one filter builder, so a page and its total
 * always apply the same filters. Every definition returned is copied field by field into a
 * ResponseProcessDef.
 */
package com.zendetro.activiti.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zendetro.activiti.entity.RequestProcessDef;
import com.zendetro.activiti.entity.ResponseProcessDef;
import com.zendetro.activiti.exception.ResourceNotExistException;
import com.zendetro.activiti.service.ActProcessDefService;
import com.zendetro.framework.utils.StringUtil;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.activiti.editor.language.json.converter.BpmnJsonConverter;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.repository.Model;
import org.activiti.engine.repository.ProcessDefinition;
import org.activiti.engine.repository.ProcessDefinitionQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 *  流程定义业务类
 */
@Service
public class ActProcessDefServiceImpl implements ActProcessDefService {

	@Autowired
	RepositoryService repositoryService;

	@Override
	public List<ResponseProcessDef> listProcessDefByPage(RequestProcessDef procDefQueryDto, Pageable page) {
		// No ordering is set, so page contents follow the engine's default order.
		return getProcessDefQuery(procDefQueryDto).listPage((int) page.getOffset(), page.getPageSize())
				.stream().map(this::packageResult).collect(Collectors.toList());
	}

	@Override
	public ResponseProcessDef getProcessDefById(String id) {
		// An unknown id gives an empty response with a null id, which updateProcessDefState uses
		// as its existence test.
		ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery().processDefinitionId(id).singleResult();
		if (null != processDefinition) {
			return packageResult(processDefinition);
		}
		return new ResponseProcessDef();
	}

	@Override
	public List<ResponseProcessDef> getProcessDefByKey(String key) {
		// Highest version comes first, so index 0 is the latest deployment of the key.
		return repositoryService.createProcessDefinitionQuery().processDefinitionKey(key).orderByProcessDefinitionVersion().desc().list()
				.stream().map(this::packageResult).collect(Collectors.toList());
	}

	@Override
	public long count(RequestProcessDef procDefQueryDto) {
		return getProcessDefQuery(procDefQueryDto).count();
	}

	@Override
	public void updateProcessDefState(String id, String state, boolean includeProcInsts) throws ResourceNotExistException {
		if (null == getProcessDefById(id).getId()) {
			throw new ResourceNotExistException("流程定义不存在：" + id);
		}
		if ("suspend".equals(state)) {
			// includeProcInsts also suspends that definition's instances; a null date applies the
			// change immediately.
			repositoryService.suspendProcessDefinitionById(id, includeProcInsts, null);
		} else if ("activate".equals(state)) {
			repositoryService.activateProcessDefinitionById(id, includeProcInsts, null);
		}
	}

	@Override
	public void deleteDeployment(String id) {
		// Cascade true also removes the deployment's process instances and history, so a
		// deployment with running instances can still be deleted.
		repositoryService.deleteDeployment(id, true);
	}

	@Override
	public void convertToModel(String id) throws IOException {
		ProcessDefinition processDefinition = repositoryService.getProcessDefinition(id);
		// BpmnJsonConverter turns the deployed BPMN model into the JSON form an editor reads.
		ObjectNode editorNode = new BpmnJsonConverter().convertToJson(repositoryService.getBpmnModel(id));
		ObjectNode modelObjectNode = new ObjectMapper().createObjectNode();
		modelObjectNode.put("name", processDefinition.getName());
		// The meta info stores the name and a starting revision of 1.
		modelObjectNode.put("revision", 1);
		Model modelData = repositoryService.newModel();
		modelData.setKey(processDefinition.getKey());
		modelData.setName(processDefinition.getName());
		// Linking the deployment id lets a model query by deploymentId find this model.
		modelData.setDeploymentId(processDefinition.getDeploymentId());
		modelData.setMetaInfo(modelObjectNode.toString());
		// saveModel must run first because it gives the model the id that addModelEditorSource
		// needs.
		repositoryService.saveModel(modelData);
		repositoryService.addModelEditorSource(modelData.getId(), editorNode.toString().getBytes("utf-8"));
	}

	private ResponseProcessDef packageResult(ProcessDefinition processDefinition) {
		ResponseProcessDef responseProcessDef = new ResponseProcessDef();
		responseProcessDef.setId(processDefinition.getId());
		responseProcessDef.setKey(processDefinition.getKey());
		responseProcessDef.setName(processDefinition.getName());
		responseProcessDef.setVersion(processDefinition.getVersion());
		responseProcessDef.setDeploymentId(processDefinition.getDeploymentId());
		responseProcessDef.setResourceName(processDefinition.getResourceName());
		responseProcessDef.setSuspended(processDefinition.isSuspended());
		return responseProcessDef;
	}

	private ProcessDefinitionQuery getProcessDefQuery(RequestProcessDef procDefQueryDto) {
		ProcessDefinitionQuery query = repositoryService.createProcessDefinitionQuery();
		if (StringUtil.isNotEmpty(procDefQueryDto.getNameLike())) {
			// Wrapping the text in % makes a substring match, so "lea" finds the key "leave".
			query.processDefinitionNameLike("%" + procDefQueryDto.getNameLike() + "%");
		}
		if (StringUtil.isNotEmpty(procDefQueryDto.getKeyLike())) {
			query.processDefinitionKeyLike("%" + procDefQueryDto.getKeyLike() + "%");
		}
		// A version of zero or less applies no version filter.
		if (procDefQueryDto.getVersion() > 0) {
			query.processDefinitionVersion(procDefQueryDto.getVersion());
		}
		return query;
	}
}
