/*
 * Integration tests that run every service against the H2 engine configured by ActivitiExample.
 * Before each test, leave.bpmn20.xml is deployed again and the new definition id is captured.
 * Spring reuses the cached context, so data from earlier tests stays in the database; the tests
 * therefore use their own keys or users, or compare against a count taken first. Helpers start
 * instances, complete the single open task, create models and build task requests.
 * assertSameInParallel repeats a call on several threads so shared formatting state is exercised
 * under concurrency.
 */
package com.zendetro.activiti.service;

import static com.zendetro.activiti.ActConstant.INNER_ERROR_CODE;
import static com.zendetro.activiti.ActConstant.SUCCESS_CODE;
import static org.junit.Assert.*;

import com.zendetro.activiti.entity.*;
import com.zendetro.activiti.example.ActivitiExample;
import com.zendetro.activiti.exception.ResourceNotExistException;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.*;

import org.activiti.engine.*;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@ContextConfiguration(classes = ActivitiExample.class)
public class ActivitiServiceTest {

	/**
	 * The path is relative to the working directory, so the tests must run from the project root.
	 */
	static final String BPMN_PATH = "src/test/resources/leave.bpmn20.xml";

	@Autowired
	ActModelService actModelService;

	@Autowired
	ActDeploymentService actDeploymentService;

	@Autowired
	ActProcessDefService actProcessDefService;

	@Autowired
	ActProcInstanceService actProcInstanceService;

	@Autowired
	ActTaskService actTaskService;

	@Autowired
	RepositoryService repositoryService;

	@Autowired
	TaskService taskService;

	@Autowired
	HistoryService historyService;

	String deploymentId;

	String processDefId;

	@Before
	public void deploy() throws Exception {
		deploymentId = actDeploymentService.deployByBpmn("leave.bpmn20.xml", new FileInputStream(BPMN_PATH)).getId();
		// A deployment of one BPMN file holds exactly one definition, so singleResult applies.
		processDefId = repositoryService.createProcessDefinitionQuery().deploymentId(deploymentId).singleResult().getId();
	}

	private String start(String userId) {
		// The business key becomes "leave-" plus the user; a failed start returns null data.
		return (String) actProcInstanceService.startProcessByProDefKey("leave-" + userId, "leave", null, userId).getData();
	}

	private void completeTask(String procInsId) {
		// singleResult needs exactly one open task in the instance; the leave process has a single
		// user task.
		taskService.complete(taskService.createTaskQuery().processInstanceId(procInsId).singleResult().getId());
	}

	private String createModel(String name, String key) throws Exception {
		actModelService.createNewModel(name, key);
		// Relies on the name and key pair matching only the model just created.
		return actModelService.listModelByPage(name, key, PageRequest.of(0, 1)).get(0).getId();
	}

	private RequestTask taskRequest(String userId, String... roles) {
		RequestTask dto = new RequestTask();
		dto.setCurrentUserId(userId);
		dto.setUserRoleList(Arrays.asList(roles));
		dto.setProcessDefKey("leave");
		return dto;
	}

	private static <T> void assertSameInParallel(T expected, Callable<T> call) throws Exception {
		ForkJoinPool pool = new ForkJoinPool(4);
		try {
			// nCopies submits the same Callable 2000 times to 4 worker threads, and every result
			// must equal the expected value.
			for (Future<T> result : pool.invokeAll(Collections.nCopies(2000, call))) {
				assertEquals(expected, result.get());
			}
		} finally {
			pool.shutdown();
		}
	}

	@Test
	public void createGetThenDeleteModel() throws Exception {
		String id = createModel("请假", "model-get");
		assertEquals("请假", actModelService.getModelById(id).getName());
		actModelService.deleteModelById(id);
		assertNull(actModelService.getModelById(id).getId());
	}

	@Test
	public void listAndCountModels() throws Exception {
		createModel("alpha", "model-list");
		// The one-second pause gives the two models different creation times.
		Thread.sleep(1000);
		createModel("beta", "model-list");
		assertEquals(2, actModelService.count(null, "model-list"));
		// "alph" matches only "alpha" among the two models under this key.
		assertEquals(1, actModelService.count("alph", "model-list"));
		// Page 1 with size 1 is the second of the two models.
		assertEquals(1, actModelService.listModelByPage(null, "model-list", PageRequest.of(1, 1)).size());
		Callable<List<String>> times = () -> actModelService.listModelByPage(null, "model-list", PageRequest.of(0, 2)).stream()
				.map(ResponseModel::getCreateTime).toList();
		// The expected list is computed once serially, then each parallel call must format the
		// same creation times.
		assertSameInParallel(times.call(), times);
	}

	@Test
	public void convertToModelThenExportBpmn() throws Exception {
		actProcessDefService.convertToModel(processDefId);
		String id = repositoryService.createModelQuery().deploymentId(deploymentId).singleResult().getId();
		assertTrue(new String(actModelService.getBpmnFile(id).readAllBytes(), "UTF-8").contains("<process id=\"leave\""));
	}

	@Test
	public void deployFromPathXmlAndZip() throws Exception {
		byte[] bpmn = Files.readAllBytes(Path.of(BPMN_PATH));
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream zipOut = new ZipOutputStream(zip)) {
			zipOut.putNextEntry(new ZipEntry("leave.bpmn20.xml"));
			zipOut.write(bpmn);
		}
		// Counting first is needed because definitions from earlier tests remain in the shared
		// database.
		long before = actProcessDefService.count(new RequestProcessDef());
		actDeploymentService.deploy(BPMN_PATH);
		actDeploymentService.deployByBpmn("leave.xml", new ByteArrayInputStream(bpmn));
		actDeploymentService.deployByBpmn("leave.zip", new ByteArrayInputStream(zip.toByteArray()));
		// A file path, a plain XML stream and a zip stream each add one definition.
		assertEquals(before + 3, actProcessDefService.count(new RequestProcessDef()));
		assertThrows(ResourceNotExistException.class, () -> actDeploymentService.deploy("none.bpmn20.xml"));
	}

	@Test
	public void getThenDeleteDeployment() {
		assertEquals("leave.bpmn20.xml", actDeploymentService.getDeploymentById(deploymentId).getName());
		actDeploymentService.deleteDeploymentById(deploymentId);
		assertNull(actDeploymentService.getDeploymentById(deploymentId));
	}

	@Test
	public void listAndCountProcessDefs() throws Exception {
		// A second deploy gives two matching definitions, so page 1 of size 1 holds exactly one.
		deploy();
		RequestProcessDef dto = new RequestProcessDef();
		dto.setNameLike("Leave");
		dto.setKeyLike("lea");
		assertEquals(1, actProcessDefService.listProcessDefByPage(dto, PageRequest.of(1, 1)).size());
		// Adding the current version narrows the two matches to one.
		dto.setVersion(actProcessDefService.getProcessDefById(processDefId).getVersion());
		assertEquals(1, actProcessDefService.count(dto));
		dto.setKeyLike("none");
		assertEquals(0, actProcessDefService.count(dto));
	}

	@Test
	public void getProcessDefByIdAndKey() throws Exception {
		String firstId = processDefId;
		assertEquals("leave.bpmn20.xml", actProcessDefService.getProcessDefById(firstId).getResourceName());
		// The new deployment becomes the next version under the same key, so it is listed before
		// the first.
		deploy();
		List<ResponseProcessDef> versions = actProcessDefService.getProcessDefByKey("leave");
		assertEquals(processDefId, versions.get(0).getId());
		assertEquals(firstId, versions.get(1).getId());
	}

	@Test
	public void suspendThenActivateProcessDef() throws Exception {
		actProcessDefService.updateProcessDefState(processDefId, "suspend", true);
		assertTrue(actProcessDefService.getProcessDefById(processDefId).isSuspended());
		// Starting from a suspended definition fails, so start returns null data.
		assertNull(start("fozzie"));
		actProcessDefService.updateProcessDefState(processDefId, "activate", true);
		assertNotNull(start("fozzie"));
		assertThrows(ResourceNotExistException.class, () -> actProcessDefService.updateProcessDefState("none", "suspend", true));
	}

	@Test
	public void deleteDeploymentWithInstance() {
		start("fozzie");
		// Cascade deletion succeeds even though an instance is still running.
		actProcessDefService.deleteDeployment(deploymentId);
		assertNull(actDeploymentService.getDeploymentById(deploymentId));
	}

	@Test
	public void startThenGetProcInstanceRunningAndEnded() {
		assertEquals(INNER_ERROR_CODE, actProcInstanceService.startProcessByProDefKey("biz", "none", null, "fozzie").getCode());
		ActivitiResponse<?> response = actProcInstanceService.startProcessByProDefKey("leave-fozzie", "leave", null, "fozzie");
		assertEquals(SUCCESS_CODE, response.getCode());
		String id = (String) response.getData();
		ResponseProcInstance running = actProcInstanceService.getProcInstanceById(id);
		assertEquals("fozzie", running.getStartUserId());
		assertEquals("leave-fozzie", running.getBusinessKey());
		assertNull(running.getEndTime());
		completeTask(id);
		assertNotNull(actProcInstanceService.getProcInstanceById(id).getEndTime());
	}

	@Test
	public void listAndCountProcInstances() throws Exception {
		// A dedicated user gives one ended and one running instance that other tests cannot
		// affect.
		completeTask(start("list-user"));
		String newest = start("list-user");
		RequestProcInstance dto = new RequestProcInstance();
		dto.setCurrentUserId("list-user");
		dto.setProcessDefKey("leave");
		dto.setStartTimeAfter("2020-01-01 00:00:00");
		// Counting history includes both instances, while the running-only count sees just the
		// open one.
		assertEquals(2, actProcInstanceService.count(dto, true));
		assertEquals(1, actProcInstanceService.count(dto, false));
		assertEquals(newest, actProcInstanceService.getHisProcInstanceList(dto, PageRequest.of(0, 1)).get(0).getId());
		// Setting the same instant as the upper bound leaves an empty time window, so the count
		// drops to 0.
		dto.setStartTimeBefore("2020-01-01 00:00:00");
		assertSameInParallel(0L, () -> actProcInstanceService.count(dto, true));
	}

	@Test
	public void suspendThenActivateProcInstance() throws Exception {
		String id = start("fozzie");
		actProcInstanceService.updateProcInstanceState(id, "suspend");
		assertTrue(actProcInstanceService.getProcInstanceById(id).isSuspended());
		actProcInstanceService.updateProcInstanceState(id, "activate");
		completeTask(id);
		// Completing the only task ends the instance, so the runtime existence check now throws.
		assertThrows(ResourceNotExistException.class, () -> actProcInstanceService.updateProcInstanceState(id, "suspend"));
	}

	@Test
	public void deleteProcInstance() {
		String id = start("fozzie");
		actProcInstanceService.deleteProcInstance(id);
		assertEquals("删除流程实例", actProcInstanceService.getProcInstanceById(id).getDeleteReason());
	}

	@Test
	public void diagramsWithHighLightedFlows() throws Exception {
		String id = start("fozzie");
		completeTask(id);
		ProcessDefinitionEntity processDef = (ProcessDefinitionEntity) repositoryService.getProcessDefinition(processDefId);
		// After the task is completed, the start, task and end activities have all run, so both
		// flows are highlighted.
		assertEquals(Set.of("flow1", "flow2"), Set.copyOf(actProcInstanceService.getHighLightedFlows(processDef,
				historyService.createHistoricActivityInstanceQuery().processInstanceId(id).list())));
		// Bytes 1 to 3 of the PNG signature spell "PNG".
		assertEquals("PNG", new String(actProcInstanceService.getDiagram(id).readNBytes(4), 1, 3));
		assertEquals("PNG", new String(actProcInstanceService.getDiagramByProcessInstanceId(id).readNBytes(4), 1, 3));
	}

	@Test
	public void openTasksOfCandidateAndGroup() throws Exception {
		start("fozzie");
		String id = start("fozzie");
		// A page size of 999 gathers all of kermit's open tasks, including those from earlier
		// tests.
		List<ResponseTask> tasks = actTaskService.getRuTaskList(taskRequest("kermit"), PageRequest.of(0, 999));
		assertTrue(tasks.stream().anyMatch(task -> id.equals(task.getProcInsId()) && processDefId.equals(task.getProcDefId())));
		// Two instances started here give kermit at least two tasks, so page 1 of size 1 holds
		// one.
		assertEquals(1, actTaskService.getRuTaskList(taskRequest("kermit"), PageRequest.of(1, 1)).size());
		// gonzo with the management role is expected to see exactly the tasks kermit sees.
		assertEquals(tasks.size(), actTaskService.count(taskRequest("gonzo", "management"), false));
		RequestTask byName = taskRequest("kermit");
		byName.setTaskName("Other");
		assertEquals(0, actTaskService.count(byName, false));
		// An empty user id yields no open tasks.
		assertTrue(actTaskService.getRuTaskList(taskRequest(""), PageRequest.of(0, 9)).isEmpty());
	}

	@Test
	public void finishedTasksWithDateFilters() throws Exception {
		completeTask(start("fozzie"));
		RequestTask dto = taskRequest("kermit");
		dto.setCreateTimeAfter("2020-01-01 00:00:00");
		List<ResponseTask> tasks = actTaskService.getHiTaskList(dto, PageRequest.of(0, 999));
		// Tasks returned from history here have finished, so each carries an end time.
		assertNotNull(tasks.get(0).getEndTime());
		assertEquals(tasks.size(), actTaskService.count(dto, true));
		dto.setCreateTimeBefore("2020-01-01 00:00:00");
		// Equal before and after bounds leave an empty window, so every parallel count must be 0.
		assertSameInParallel(0L, () -> actTaskService.count(dto, true));
	}
}
