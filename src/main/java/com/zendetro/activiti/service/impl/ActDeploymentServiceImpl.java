/*
 * Deploys process definitions into the workflow engine's repository, and looks up and deletes
 * deployments by id. A file path goes through deploy, which checks the file and opens a stream,
 * then to deployByBpmn, which picks zip handling or a single resource from the file name. The
 * deployment is named after the file name in both cases.
 */
package com.zendetro.activiti.service.impl;

import static com.zendetro.activiti.ActConstant.BPMN_SUFFIX;

import com.zendetro.activiti.exception.ResourceNotExistException;
import com.zendetro.activiti.service.ActDeploymentService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import org.activiti.engine.RepositoryService;
import org.activiti.engine.repository.Deployment;
import org.activiti.engine.repository.DeploymentBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 *  流程部署业务类
 */
@Service
public class ActDeploymentServiceImpl implements ActDeploymentService {

	@Autowired
	RepositoryService repositoryService;

	@Override
	public void deploy(String filePath) throws IOException, ResourceNotExistException {
		File file = new File(filePath);
		// isFile is false both for a missing path and for a directory, so either case raises
		// ResourceNotExistException before any stream is opened.
		if (!file.isFile()) {
			throw new ResourceNotExistException("部署文件不存在：" + filePath);
		}
		// try-with-resources closes the file stream only after deployByBpmn returns, because the
		// engine reads the stream during deploy().
		try (InputStream inputStream = new FileInputStream(file)) {
			deployByBpmn(file.getName(), inputStream);
		}
	}

	@Override
	public void deleteDeploymentById(String deploymentId) {
		repositoryService.deleteDeployment(deploymentId);
	}

	@Override
	public Deployment getDeploymentById(String deploymentId) {
		// singleResult gives null when no deployment has this id, so callers must check for null.
		return repositoryService.createDeploymentQuery().deploymentId(deploymentId).singleResult();
	}

	@Override
	public Deployment deployByBpmn(String fileName, InputStream inputStream) {
		DeploymentBuilder builder = repositoryService.createDeployment().name(fileName);
		// Archive names (.zip or .bar) are unpacked entry by entry by the engine, so each entry
		// keeps its own resource name.
		if (fileName.endsWith(".zip") || fileName.endsWith(".bar")) {
			builder.addZipInputStream(new ZipInputStream(inputStream));
		} else {
			// 引擎只解析以.bpmn20.xml或.bpmn结尾的资源，其他文件名替换后缀
			boolean isBpmn = fileName.endsWith(BPMN_SUFFIX) || fileName.endsWith(".bpmn");
			// For a non-BPMN name the regex removes only the last extension: "a.b.xml" becomes
			// "a.b" followed by BPMN_SUFFIX, while a name with no dot, such as "flow", has nothing
			// removed and the suffix is simply appended.
			builder.addInputStream(isBpmn ? fileName : fileName.replaceFirst("\\.[^.]*$", "") + BPMN_SUFFIX, inputStream);
		}
		// Stores the resources and returns the new Deployment in one call; an unparseable resource
		// makes this call throw.
		return builder.deploy();
	}
}
