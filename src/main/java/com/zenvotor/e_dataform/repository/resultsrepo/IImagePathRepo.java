/*
 * Adds lookups of stored image paths, by owning result and by unsent state, to the shared
 * repository contract.
 */
package com.zenvotor.e_dataform.repository.resultsrepo;

import com.zenvotor.e_dataform.dto.resultsdto.ImagePath;
import com.zenvotor.e_dataform.repository.IRepositoryBase;

import java.util.List;
import java.util.UUID;

public interface IImagePathRepo extends IRepositoryBase<ImagePath> {

        List<ImagePath> getByResultId(UUID resultId) throws Exception;

        List<ImagePath> getUnsentImages() throws Exception;
}
