package com.zendetro.activiti.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zendetro.activiti.example.ActivitiExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@ContextConfiguration(classes = ActivitiExample.class)
public class ActModelServiceTest {

	@Autowired
	ActModelService actModelService;

	private String createModel(String name, String key) throws Exception {
		actModelService.createNewModel(name, key);
		return actModelService.listModelByPage(name, key, PageRequest.of(0, 1)).get(0).getId();
	}

	@Test
	public void createThenGetById() throws Exception {
		String id = createModel("请假模型", "model-get");
		assertEquals("model-get", actModelService.getModelById(id).getKey());
		assertEquals("请假模型", actModelService.getModelById(id).getName());
		assertNull(actModelService.getModelById("no-such-model").getId());
	}

	@Test
	public void listAndCountByNameAndKey() throws Exception {
		createModel("alpha-1", "model-list");
		createModel("alpha-2", "model-list");
		createModel("beta", "model-list");
		assertEquals(3, actModelService.count(null, "model-list"));
		assertEquals(2, actModelService.count("alpha", "model-list"));
		assertEquals(1, actModelService.listModelByPage("alpha", "model-list", PageRequest.of(1, 1)).size());
	}

	@Test
	public void emptyModelHasNoBpmn() throws Exception {
		String id = createModel("空模型", "model-empty");
		assertEquals(1, actModelService.getBpmnFile(id).available());
	}

	@Test
	public void deleteModel() throws Exception {
		String id = createModel("待删除", "model-delete");
		actModelService.deleteModelById(id);
		assertNull(actModelService.getModelById(id).getId());
	}
}
