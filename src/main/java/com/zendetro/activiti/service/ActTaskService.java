package com.zendetro.activiti.service;

import com.zendetro.activiti.entity.RequestTask;
import com.zendetro.activiti.entity.ResponseTask;

import java.text.ParseException;
import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * Task queries for the current user. getRuTaskList covers open tasks and getHiTaskList finished
 * ones. The ishistory flag of count selects which of the two filters is counted.
 */
public interface ActTaskService {

    /**
     * 获取未运行完的流程实例任务列表
     * @param taskQueryDto
     * @param page
     * @return
     */
    List<ResponseTask> getRuTaskList(RequestTask taskQueryDto, Pageable page) throws ParseException;

    /**
     * 获取已运行完的流程实例任务列表(用于历史任务查询)
     * @param taskQueryDto
     * @param page
     * @return
     */
    List<ResponseTask> getHiTaskList(RequestTask taskQueryDto, Pageable page) throws ParseException;

    /**
     * 统计任务数据
     * @param taskQueryDto
     * @param ishistory
     * @return
     * @throws ParseException
     */
    long count(RequestTask taskQueryDto, boolean ishistory) throws ParseException;
    
}
