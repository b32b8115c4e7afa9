/*
 * Manages workflow editor models through the engine's RepositoryService: creating blank models,
 * deleting, paged listing, counting, single lookup, and exporting a model as BPMN XML. Listing and
 * counting share one filter builder, so a page and its total apply the same name and key
 * conditions. Results are copied into ResponseModel objects, with timestamps formatted by one
 * shared date formatter.
 */
package com.zendetro.activiti.service.impl;

import static com.zendetro.activiti.ActConstant.DATE_FORMATE;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zendetro.activiti.entity.ResponseModel;
import com.zendetro.activiti.service.ActModelService;
import com.zendetro.framework.utils.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.stream.Collectors;

import org.activiti.bpmn.converter.BpmnXMLConverter;
import org.activiti.bpmn.model.BpmnModel;
import org.activiti.editor.language.json.converter.BpmnJsonConverter;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.repository.Model;
import org.activiti.engine.repository.ModelQuery;
import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class ActModelServiceImpl implements ActModelService{

    @Autowired
    RepositoryService repositoryService;

    /**
     * FastDateFormat is thread-safe, so one instance can be shared across concurrent calls.
     */
    FastDateFormat sdf = FastDateFormat.getInstance(DATE_FORMATE);

    @Override
    public void createNewModel(String name, String key) throws UnsupportedEncodingException {
        ObjectMapper objectMapper = new ObjectMapper();
        ObjectNode editorNode = objectMapper.createObjectNode();
        // Builds a blank editor document: a root node named canvas plus the BPMN 2.0 stencil set
        // namespace.
        editorNode.put("id", "canvas");
        editorNode.put("resourceId", "canvas");
        ObjectNode stencilSetNode = objectMapper.createObjectNode();
        stencilSetNode.put("namespace", "http://b3mn.org/stencilset/bpmn2.0#");
        editorNode.put("stencilset", stencilSetNode);
        // 创建模型
        ObjectNode modelObjectNode = objectMapper.createObjectNode();
        modelObjectNode.put("name", name);
        // Meta info records the name and starts the revision at 1.
        modelObjectNode.put("revision", 1);
        Model modelData = repositoryService.newModel();
        modelData.setKey(key);
        modelData.setMetaInfo(modelObjectNode.toString());
        modelData.setName(name);
        // The model must be saved before its editor source is added, because the source is stored
        // against the id assigned by this save.
        repositoryService.saveModel(modelData);
        // Encoding the JSON as UTF-8 is what can raise the declared UnsupportedEncodingException.
        repositoryService.addModelEditorSource(modelData.getId(), editorNode.toString().getBytes("utf-8"));
    }

    @Override
    public void deleteModelById(String id) {
        repositoryService.deleteModel(id);
    }

    @Override
    public List<ResponseModel> listModelByPage(String modelName, String modelKey, Pageable page) {
        // The offset comes from the Pageable; for example, page 2 with size 10 gives offset 20 and
        // fetches rows 20 to 29.
        List<Model> models = getModelQuery(modelName, modelKey).listPage((int) page.getOffset(), page.getPageSize());
        return models.stream().map(this::packageResult).collect(Collectors.toList());
    }

    @Override
    public ResponseModel getModelById(String id) {
        Model model = repositoryService.createModelQuery().modelId(id).singleResult();
        if (null != model) {
            return packageResult(model);
        }
        // A missing model yields an empty ResponseModel rather than null, so callers must check
        // its fields.
        return new ResponseModel();
    }

    @Override
    public ByteArrayInputStream getBpmnFile(String id) throws IOException {
        Model modelData = repositoryService.getModel(id);
        if (null == modelData) {
            // An unknown id returns a stream holding one zero byte instead of null.
            return new ByteArrayInputStream(new byte[1]);
        }
        BpmnJsonConverter jsonConverter = new BpmnJsonConverter();
        // Reads the stored editor JSON and converts it to a BPMN object model before serialising
        // to XML.
        JsonNode editorNode = new ObjectMapper().readTree(repositoryService.getModelEditorSource(modelData.getId()));
        BpmnModel bpmnModel = jsonConverter.convertToBpmnModel(editorNode);
        List<org.activiti.bpmn.model.Process> proc = bpmnModel.getProcesses();
        BpmnXMLConverter xmlConverter = new BpmnXMLConverter();
        byte[] bpmnBytes;
        // A model whose JSON defines no process also yields a one-zero-byte stream rather than
        // XML.
        if (proc.isEmpty()) {
            bpmnBytes = new byte[1];
        } else {
            bpmnBytes = xmlConverter.convertToXML(bpmnModel);
        }
        return new ByteArrayInputStream(bpmnBytes);
    }

    @Override
    public long count(String modelName, String modelKey) {
        return getModelQuery(modelName, modelKey).count();
    }


    private ResponseModel packageResult(Model model) {
        ResponseModel responseModel = new ResponseModel();
        responseModel.setId(model.getId());
        responseModel.setKey(model.getKey());
        responseModel.setDeploymentId(model.getDeploymentId());
        responseModel.setVersion(model.getVersion());
        responseModel.setCreateTime(sdf.format(model.getCreateTime()));
        responseModel.setLastUpdateTime(sdf.format(model.getLastUpdateTime()));
        responseModel.setName(model.getName());
        return responseModel;
    }

    private ModelQuery getModelQuery(String modelName, String modelKey) {
        ModelQuery query = repositoryService.createModelQuery();
        // Each filter is optional; with neither set, the query matches every model.
        if (StringUtil.isNotEmpty(modelKey)) {
            query.modelKey(modelKey);
        }
        if (StringUtil.isNotEmpty(modelName)) {
            // Name matching is a contains search: for example, leave becomes %leave% for the LIKE
            // clause, while the key must match exactly.
            query.modelNameLike("%" + modelName + "%");
        }
        return query;
    }
    
}
