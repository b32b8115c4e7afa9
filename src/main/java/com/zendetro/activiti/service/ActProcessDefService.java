package com.zendetro.activiti.service;

import com.zendetro.activiti.entity.RequestProcessDef;
import com.zendetro.activiti.entity.ResponseProcessDef;
import com.zendetro.activiti.exception.ResourceNotExistException;

import java.io.IOException;
import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * Covers process definitions: paged queries whose count uses the same filter object, and lookups
 * by ID or key. A key can match several deployed versions, hence the list. Also covers switching
 * between active and suspended, deletion, and conversion back into an editable model.
 */
public interface ActProcessDefService {

    /**
     * 根据查询条件分页查询流程定义信息
     * @param procDefQueryDto
     * @param page
     * @return
     */
    List<ResponseProcessDef> listProcessDefByPage(RequestProcessDef procDefQueryDto, Pageable page);

    /**
     * 按照流程ID查询流程定义信息
     * @param id
     * @return
     */
    ResponseProcessDef getProcessDefById(String id);

    /**
     * 按照流程定义Key查询流程定义信息
     * @param key
     * @return
     */
    List<ResponseProcessDef> getProcessDefByKey(String key);

    /**
     * 流程定义查询条数统计
     * @param procDefQueryDto
     * @return
     */
    long count(RequestProcessDef procDefQueryDto);

    /**
     * 根据流程定义ID修改流程定义状态
     * @param id
     * @param state 流程目标定义状态：激活/挂起
     * @param includeProcInsts 是否同时激活/挂起流程定义下的流程实例
     */
    void updateProcessDefState(String id, String state, boolean includeProcInsts) throws ResourceNotExistException;

    /**
     * 删除流程定义
     * @param id
     */
    void deleteDeployment(String id);

    /**
     * 根据流程定义ID查询流程定义信息并转换为流程模型
     * @param id
     */
    void convertToModel(String id) throws IOException;
    
}
