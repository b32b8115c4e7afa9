/*
 * Configures an Activiti process engine on an in-memory H2 database and publishes its repository,
 * runtime, task, history and identity services as Spring beans, which the classes picked up by the
 * component scan then autowire. main boots this context and deploys the file named by the first
 * argument. It then starts two instances of the "leave" process as fozzie, prints the first page
 * of kermit's open tasks, and writes a highlighted PNG diagram of the second instance.
 */
package com.zendetro.activiti.example;

import com.zendetro.activiti.entity.RequestTask;
import com.zendetro.activiti.entity.ResponseTask;
import com.zendetro.activiti.service.ActDeploymentService;
import com.zendetro.activiti.service.ActProcInstanceService;
import com.zendetro.activiti.service.ActTaskService;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.sql.DataSource;

import org.activiti.engine.HistoryService;
import org.activiti.engine.IdentityService;
import org.activiti.engine.ProcessEngine;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.spring.ProcessEngineFactoryBean;
import org.activiti.spring.SpringProcessEngineConfiguration;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.domain.PageRequest;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * 示例：调用方的流程引擎配置（H2内存数据库）
 */
@Configuration
@ComponentScan("com.zendetro.activiti.service")
public class ActivitiExample {

	@Bean
	public ProcessEngineFactoryBean processEngine() {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes;
		// without it H2 would drop the engine tables between connections.
		DataSource dataSource = new DriverManagerDataSource("jdbc:h2:mem:activiti;DB_CLOSE_DELAY=-1", "sa", "");
		SpringProcessEngineConfiguration configuration = new SpringProcessEngineConfiguration();
		configuration.setDataSource(dataSource);
		// The transaction manager wraps the same DataSource, so engine commands run in Spring
		// transactions on the connections the engine uses.
		configuration.setTransactionManager(new DataSourceTransactionManager(dataSource));
		// "true" makes the engine create or update its tables at startup, which is required
		// because the in-memory database always starts empty.
		configuration.setDatabaseSchemaUpdate("true");
		// Spring turns this factory bean into the ProcessEngine that the service bean methods
		// below receive as a parameter.
		ProcessEngineFactoryBean factoryBean = new ProcessEngineFactoryBean();
		factoryBean.setProcessEngineConfiguration(configuration);
		return factoryBean;
	}

	/**
	 * Each service bean delegates to the single engine, so every autowired service shares one
	 * engine and database.
	 */
	@Bean
	public RepositoryService repositoryService(ProcessEngine processEngine) {
		return processEngine.getRepositoryService();
	}

	@Bean
	public RuntimeService runtimeService(ProcessEngine processEngine) {
		return processEngine.getRuntimeService();
	}

	@Bean
	public TaskService taskService(ProcessEngine processEngine) {
		return processEngine.getTaskService();
	}

	@Bean
	public HistoryService historyService(ProcessEngine processEngine) {
		return processEngine.getHistoryService();
	}

	@Bean
	public IdentityService identityService(ProcessEngine processEngine) {
		return processEngine.getIdentityService();
	}

	public static void main(String[] args) throws Exception {
		// Closing the context in try-with-resources also shuts the engine down.
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ActivitiExample.class)) {
			// args[0] is required; running without arguments ends in
			// ArrayIndexOutOfBoundsException.
			context.getBean(ActDeploymentService.class).deploy(args[0]);
			ActProcInstanceService actProcInstanceService = context.getBean(ActProcInstanceService.class);
			actProcInstanceService.startProcessByProDefKey("leave-1", "leave", null, "fozzie");
			// On success getData holds the new instance id, which is reused for the diagram below.
			String procInsId = (String) actProcInstanceService.startProcessByProDefKey("leave-2", "leave", null, "fozzie").getData();
			RequestTask requestTask = new RequestTask();
			requestTask.setCurrentUserId("kermit");
			// PageRequest.of(0, 10) asks for the first page of at most ten tasks.
			for (ResponseTask task : context.getBean(ActTaskService.class).getRuTaskList(requestTask, PageRequest.of(0, 10))) {
				System.out.println("Open task of kermit: " + task.getTaskName() + " in " + task.getProcInsId());
			}
			// The target directory must already exist, or Files.write throws NoSuchFileException.
			Files.write(Paths.get("target/diagram.png"), actProcInstanceService.getDiagram(procInsId).readAllBytes());
			System.out.println("Diagram of " + procInsId + ": target/diagram.png");
		}
	}
}
