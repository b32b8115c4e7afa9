package com.zendetro.activiti.service;

import com.zendetro.activiti.entity.ResponseModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * Manages editor models in the Activiti repository. listModelByPage and count take the same name
 * and key filters, so a page and its total stay consistent.
 */
public interface ActModelService {

    /**
     * 根据给定的名称和key创建工作流模型
     * @param name
     * @param key
     * @throws UnsupportedEncodingException
     */
    void createNewModel(String name, String key) throws UnsupportedEncodingException;

    /**
     * 删除指定ID的工作流模型
     * @param id
     */
    void deleteModelById(String id);

    /**
     * 分页查询模型信息
     * @param modelName
     * @param modelKey
     * @param page
     * @return List
     */
    List<ResponseModel> listModelByPage(String modelName, String modelKey, Pageable page);

    /**
     * 根据ID获取单个模型信息的封装对象
     * @param id
     * @return
     */
    ResponseModel getModelById(String id);

    /**
     * 根据模型Id，获取模型bpmn文件
     * @param id
     * @return
     * @throws IOException
     */
    ByteArrayInputStream getBpmnFile(String id) throws IOException;

    /**
     * 统计流程模型数据
     * @param modelName
     * @param modelKey
     * @return
     */
    long count(String modelName, String modelKey);
    
}
