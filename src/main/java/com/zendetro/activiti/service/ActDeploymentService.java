/*
 * Declares deployment operations on the workflow engine: deploying from a file path or from a
 * named BPMN stream, and looking up or deleting a deployment by id. Only the path-based deploy
 * declares checked exceptions, for I/O failure and a missing resource.
 */
package com.zendetro.activiti.service;

import com.zendetro.activiti.exception.ResourceNotExistException;

import java.io.IOException;
import java.io.InputStream;

import org.activiti.engine.repository.Deployment;

public interface ActDeploymentService {

    /**
     * 按文件部署位置部署
     * @param filePath
     */
    void deploy(String filePath) throws IOException, ResourceNotExistException;

    /**
     * 按部署ID删除
     * @param deploymentId
     */
    void deleteDeploymentById(String deploymentId);

    /**
     * 按部署ID查询
     * @param deploymentId
     */
    Deployment getDeploymentById(String deploymentId);

    /**
     * 从字节流中获取bpmn文件并部署
     * @param fileName
     * @param inputStream
     */
    Deployment deployByBpmn(String fileName, InputStream inputStream);
    
}
