/*
 * Stores image path records and finds them by owning result or by unsent state. Each lookup is a
 * single-column equality query through the database helper's DAO.
 */
package com.zenvotor.e_dataform.repository.resultsrepo.impl;

import com.zenvotor.e_dataform.dto.resultsdto.ImagePath;
import com.zenvotor.e_dataform.repository.RepositoryBase;
import com.zenvotor.e_dataform.repository.resultsrepo.IImagePathRepo;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import java.util.List;
import java.util.UUID;

public class ImagePathRepo extends RepositoryBase<ImagePath> implements IImagePathRepo {
    public ImagePathRepo(IDatabaseUtils databaseUtils) {
        super(databaseUtils, ImagePath.class, "ImagePath");
    }

    @Override
    public List<ImagePath> getByResultId(UUID resultId) throws Exception {
        // Matches the ResultId column, which the item repository fills with the owning result's id
        // when it saves an image item.
        return databaseUtils.getEntityDao(ImagePath.class).queryForEq("ResultId", resultId);
    }

    @Override
    public List<ImagePath> getUnsentImages() throws Exception {
        return databaseUtils.getEntityDao(ImagePath.class).queryForEq("Sent", false);
    }

    @Override
    public boolean save(ImagePath entity) throws Exception {
        return databaseUtils.save(entity, ImagePath.class);
    }
}
