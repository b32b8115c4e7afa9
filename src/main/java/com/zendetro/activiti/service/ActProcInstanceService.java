package com.zendetro.activiti.service;

import com.zendetro.activiti.entity.ActivitiResponse;
import com.zendetro.activiti.entity.RequestProcInstance;
import com.zendetro.activiti.entity.ResponseProcInstance;
import com.zendetro.activiti.exception.ResourceNotExistException;

import java.io.InputStream;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.activiti.engine.history.HistoricActivityInstance;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.springframework.data.domain.Pageable;

/**
 * Covers running and historic process instances: state changes, diagrams with executed nodes and
 * flows highlighted, paged queries with matching counts, deletion, and starting a process by
 * definition key. The count and list queries take the same request object, so a page and its total
 * are built from the same filter.
 */
public interface ActProcInstanceService {

    /**
     * 按给定的流程实例ID修改流程实例状态
     * @param id
     * @param state
     */
    void updateProcInstanceState(String id, String state) throws ResourceNotExistException;

    /**
     * 获取流程图像，已执行节点和流程线高亮显示
     * @param processInstanceId
     * @return
     */
    InputStream getDiagram(String processInstanceId);

    /**
     * 通过流程实例id获取流程图片
     * @param processInstanceId
     * @return
     */
    InputStream getDiagramByProcessInstanceId(String processInstanceId);

    /**
     * 获取需要高亮显示的流程线
     * @param processDefinitionEntity
     * @param historicActivityInstances
     * @return
     */
    List<String> getHighLightedFlows(ProcessDefinitionEntity processDefinitionEntity,
                                     List<HistoricActivityInstance> historicActivityInstances);

    /**
     * 统计流程实例数据
     * @param procInstanceDto
     * @param ishistory
     * @return
     * @throws ParseException
     */
    long count(RequestProcInstance procInstanceDto, boolean ishistory) throws ParseException;

    /**
     * 获取历史流程实例列表
     * @param procInstanceDto
     * @param page
     * @return
     * @throws ParseException
     */
    List<ResponseProcInstance> getHisProcInstanceList(RequestProcInstance procInstanceDto, Pageable page) throws ParseException;

    /**
     * 根据给定的流程实例ID删除对应的流程实例信息
     * @param id
     */
    void deleteProcInstance(String id);

    /**
     * 根据给定的流程实例ID获取单个流程实例信息，包括未删除流程实例和历史流程实例
     * @param id
     * @return
     */
    ResponseProcInstance getProcInstanceById(String id);

    /**
     * 根据流程定义Key启动一个流程
     * @param bizkey
     * @param procDefKey
     * @param map
     * @param userId
     * @return
     */
    ActivitiResponse startProcessByProDefKey(String bizkey, String procDefKey, Map<String, Object> map, String userId);
    
}
