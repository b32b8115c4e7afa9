package com.zendetro.activiti.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zendetro.activiti.entity.RequestTask;
import com.zendetro.activiti.entity.ResponseTask;
import com.zendetro.activiti.example.ActivitiExample;

import java.util.Arrays;
import java.util.List;

import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@ContextConfiguration(classes = ActivitiExample.class)
public class ActTaskServiceTest {

	@Autowired
	ActTaskService actTaskService;

	@Autowired
	RepositoryService repositoryService;

	@Autowired
	RuntimeService runtimeService;

	@Autowired
	TaskService taskService;

	private String procInsId;

	@Before
	public void startProcess() {
		repositoryService.createDeployment().addClasspathResource("leave.bpmn20.xml").deploy();
		runtimeService.startProcessInstanceByKey("leave");
		procInsId = runtimeService.startProcessInstanceByKey("leave").getId();
	}

	private RequestTask request(String userId, String... roles) {
		RequestTask dto = new RequestTask();
		dto.setCurrentUserId(userId);
		dto.setUserRoleList(Arrays.asList(roles));
		dto.setProcessDefKey("leave");
		return dto;
	}

	private boolean holdsInstance(List<ResponseTask> tasks) {
		return tasks.stream().anyMatch(task -> procInsId.equals(task.getProcInsId()));
	}

	@Test
	public void openTasksOfCandidateAndGroup() throws Exception {
		List<ResponseTask> tasks = actTaskService.getRuTaskList(request("kermit"), PageRequest.of(0, 1000));
		assertTrue(holdsInstance(tasks));
		assertTrue(tasks.get(0).getProcDefId().startsWith("leave:"));
		assertEquals(tasks.size(), actTaskService.count(request("kermit"), false));
		assertTrue(holdsInstance(actTaskService.getRuTaskList(request("fozzie", "management"), PageRequest.of(0, 1000))));
		assertEquals(0, actTaskService.count(request("fozzie"), false));
		assertEquals(1, actTaskService.getRuTaskList(request("kermit"), PageRequest.of(1, 1)).size());
		RequestTask byName = request("kermit");
		byName.setTaskName("其他");
		assertEquals(0, actTaskService.count(byName, false));
		assertTrue(actTaskService.getRuTaskList(request(""), PageRequest.of(0, 10)).isEmpty());
	}

	@Test
	public void finishedTasksWithDateFilters() throws Exception {
		taskService.complete(taskService.createTaskQuery().processInstanceId(procInsId).singleResult().getId());
		RequestTask dto = request("kermit");
		dto.setCreateTimeAfter("2020-01-01 00:00:00");
		List<ResponseTask> tasks = actTaskService.getHiTaskList(dto, PageRequest.of(0, 1000));
		assertTrue(tasks.stream().anyMatch(task -> task.getEndTime() != null));
		assertEquals(tasks.size(), actTaskService.count(dto, true));
		dto.setCreateTimeBefore("2020-01-01 00:00:00");
		assertEquals(0, actTaskService.count(dto, true));
	}
}
