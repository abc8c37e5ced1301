/*
 * Stores and loads the answers that belong to a form result. Reads rebuild each item's answer
 * objects from its stored answer text. Saving an image item also records an image path through the
 * image-path repository taken from the registry.
 */
package com.zenvotor.e_dataform.repository.resultsrepo.impl;

import com.zenvotor.e_dataform.dto.answers.ImageAnswerDTO;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.dto.resultsdto.ImagePath;
import com.zenvotor.e_dataform.repository.RepositoryBase;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.resultsrepo.IFormResultItemRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IImagePathRepo;
import com.zenvotor.e_dataform.utils.GenUtils;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FormResultItemRepo extends RepositoryBase<FormResultItem> implements IFormResultItemRepo {
    public FormResultItemRepo(IDatabaseUtils databaseUtils) {
        super(databaseUtils, FormResultItem.class, "FormResultItem");
    }

    @Override
    public List<FormResultItem> getByFormResultId(UUID formResultId) throws Exception {
        // Items match on the DformResultE_id column, and each answer text is parsed with the type
        // that GenUtils.getType derives from the stored answer type.
        List<FormResultItem> formResultItems = databaseUtils.getEntityDao(FormResultItem.class).queryForEq("DformResultE_id", formResultId);
        List<FormResultItem> resultItemList = new ArrayList<>();
        for (FormResultItem resultItem : formResultItems) {
            resultItem.setFormItemAnswer(stringToAnswerBase(resultItem.getItemAnswer(), GenUtils.getType(resultItem.getAnswerType())));
            resultItemList.add(resultItem);
        }
        return resultItemList;
    }

    @Override
    public boolean deleteByFormId(UUID formId) throws Exception {
        // Returns true only if at least one matching row was deleted.
        int deletedRows = databaseUtils.getEntityDao(FormResultItem.class).executeRaw("Delete from FormResultItem where DformResultE_id = '" + formId + "'");
        return deletedRows > 0;
    }

    @Override
    public boolean save(FormResultItem entity) throws Exception {

        boolean result = databaseUtils.save(entity, FormResultItem.class);
        // For image items the return value comes from the image-path save. The first answer must
        // be an ImageAnswerDTO. The path record takes the item id, that answer's URI, a false flag
        // and the owning result's id.
        if (entity.isImage())

            return Repositoryregistry.
                    getRepository(IImagePathRepo.class, databaseUtils).
                    save(new ImagePath(entity.getId(), ((ImageAnswerDTO) entity.getFormItemAnswer().get(0)).getUri(), false, entity.getFormResult().getId()));
        return result;
    }
}
