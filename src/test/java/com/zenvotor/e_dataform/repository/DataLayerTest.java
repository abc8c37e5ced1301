/*
 * Exercises the ORMLite repositories directly, without any screens. Each test saves rows through
 * Repositoryregistry.getRepository, or through the DatabaseUtils helper itself, and reads them
 * back through repository queries. Forms are parsed by Gson from JSON in the shape the server
 * sends, and item generates the questions. After each test TestServer.reset releases the helper
 * and clears the registry's cached repositories, so later getRepository calls start from a fresh
 * helper.
 */
package com.zenvotor.e_dataform.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zenvotor.e_dataform.MyAppClass;
import com.zenvotor.e_dataform.TestServer;
import com.zenvotor.e_dataform.dto.CategoryDTO;
import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.dto.answers.ImageAnswerDTO;
import com.zenvotor.e_dataform.dto.resultsdto.FormResult;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.dto.resultsdto.ImagePath;
import com.zenvotor.e_dataform.enums.FormItemType;
import com.zenvotor.e_dataform.repository.repos.ICategoryRepo;
import com.zenvotor.e_dataform.repository.repos.IFormDataSetTypeDTORepo;
import com.zenvotor.e_dataform.repository.repos.IFormItemRepo;
import com.zenvotor.e_dataform.repository.repos.IFormRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IFormResultItemRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IFormResultsRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IImagePathRepo;
import com.zenvotor.e_dataform.utils.database.DatabaseUtils;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Two respondent type ids shared by the form JSON and the lookups; they only need to be
     * distinct valid UUID strings.
     */
    static final String RESP_A = "aaaaaaaa-0000-0000-0000-000000000001";
    static final String RESP_B = "aaaaaaaa-0000-0000-0000-000000000002";

    /**
     * Read when JUnit builds the test instance, which happens once per test method.
     */
    IDatabaseUtils db = ((MyAppClass) RuntimeEnvironment.getApplication()).getDatabaseUtils();

    @After
    public void releaseDatabase() throws Exception {
        TestServer.reset();
    }

    /**
     * Builds one question's JSON with label Q<order>, FormItemType 1, the given Order, one
     * respondent-type link per comma-separated id, and a single answer A<order> with value
     * <order>. For example, item(2, RESP_B) yields label Q2, order 2, one link to RESP_B and
     * answer A2.
     */
    static String item(int order, String respondentTypes) {
        UUID id = UUID.randomUUID();
        StringBuilder types = new StringBuilder();
        for (String type : respondentTypes.split(",")) {
            // The comma goes in only before the second and later entries, so the text is valid
            // JSON array content. Every link points back to the question id.
            types.append(types.length() == 0 ? "" : ",").append(String.format(
                    "{\"Id\":\"%s\",\"FormItemId\":\"%s\",\"RespondentTypeId\":\"%s\"}", UUID.randomUUID(), id, type));
        }
        return String.format("{\"Id\":\"%s\",\"Label\":\"Q%d\",\"FormItemType\":1,\"Order\":%d,"
                + "\"FormItemRespondentTypes\":[%s],\"FormItemAnswer\":[{\"Id\":\"%s\",\"Text\":\"A%d\",\"Value\":\"%d\"}]}",
                id, order, order, types, UUID.randomUUID(), order, order);
    }

    @Test
    public void formComesBackQuestionByQuestionForItsRespondentType() throws Exception {
        UUID formId = UUID.randomUUID();
        // Q1 is for both types, Q2 for B only and Q3 for A only.
        String json = "{\"Id\":\"" + formId + "\",\"Name\":\"Visit\",\"RespondentTypes\":["
                + "{\"Id\":\"" + RESP_A + "\",\"Name\":\"Owner\"},{\"Id\":\"" + RESP_B + "\",\"Name\":\"Staff\"}],"
                + "\"FormItems\":[" + item(1, RESP_A + "," + RESP_B) + "," + item(2, RESP_B) + "," + item(3, RESP_A) + "]}";
        Repositoryregistry.getRepository(IFormRepo.class, db).save(new Gson().fromJson(json, Form.class));

        IFormItemRepo items = Repositoryregistry.getRepository(IFormItemRepo.class, db);
        UUID a = UUID.fromString(RESP_A);
        // The second argument is the order to start from, and that order itself counts. The last
        // argument is an order to jump to, with 0 meaning no jump.
        assertEquals("Q1", items.getNextItem(formId, 0, a, 0).getLabel());
        // Q2 is only for respondent type B, so A goes on to Q3
        assertEquals("Q3", items.getNextItem(formId, 2, a, 0).getLabel());
        // The answers come back attached to the question: Q3's single answer is A3.
        assertEquals("A3", items.getNextItem(formId, 2, a, 0).getFormItemAnswer().get(0).getText());
        // Starting at order 2 for type B returns Q2 itself, which shows the start order is
        // inclusive.
        assertEquals("Q2", items.getNextItem(formId, 2, UUID.fromString(RESP_B), 0).getLabel());
        // Nothing for A sits at order 4 or later, so null marks the end of the form.
        assertNull(items.getNextItem(formId, 4, a, 0));
        // a jump to order 3 lands there, and a jump to a question of another type finds nothing
        assertEquals("Q3", items.getNextItem(formId, 0, a, 3).getLabel());
        assertNull(items.getNextItem(formId, 0, a, 2));
    }

    @Test
    public void imageAnswerCreatesUnsentImagePathAndReadsBack() throws Exception {
        UUID resultId = UUID.randomUUID(), itemId = UUID.randomUUID(), formItemId = UUID.randomUUID();
        Repositoryregistry.getRepository(IFormResultsRepo.class, db).save(new FormResult(resultId, UUID.randomUUID(),
                UUID.randomUUID(), false, false, 18.4, -33.9, "user", UUID.randomUUID(), new Date(), "1.0", "", ""));
        // The uri is the item id's text, so the stored path can be compared against a known value.
        List<ImageAnswerDTO> answers = Collections.singletonList(new ImageAnswerDTO(itemId, itemId.toString()));
        Repositoryregistry.getRepository(IFormResultItemRepo.class, db).save(new FormResultItem<>(itemId, formItemId,
                answers, new Gson().toJson(answers), resultId, true, FormItemType.Image.name()));

        // getByResultId finds the image row by the result id, so saving the Image item created an
        // ImagePath linked to its result.
        List<ImagePath> paths = Repositoryregistry.getRepository(IImagePathRepo.class, db).getByResultId(resultId);
        assertEquals(1, paths.size());
        assertEquals(itemId.toString(), paths.get(0).getImagePath());
        assertFalse(paths.get(0).isSent());

        // Read back as a raw FormResultItem; the cast shows the stored JSON answers are turned
        // back into ImageAnswerDTO objects.
        FormResultItem stored = Repositoryregistry.getRepository(IFormResultItemRepo.class, db).getByFormResultId(resultId).get(0);
        assertEquals(itemId.toString(), ((ImageAnswerDTO) stored.getFormItemAnswer().get(0)).getUri());
        // deleteById returns true when it removed the row.
        assertTrue(Repositoryregistry.getRepository(IImagePathRepo.class, db).deleteById(paths.get(0).getId()));
    }

    @Test
    public void formsAreGroupedUnderCategoryNamesThatHoldUnderscores() throws Exception {
        UUID pointOfSale = UUID.randomUUID(), pointOfUse = UUID.randomUUID();
        // The third value is 2 here and 1 below. The expected key order, Point_of_Use then
        // Point_of_Sale, follows that value ascending, not the names' alphabetical order or the
        // save order.
        Repositoryregistry.getRepository(ICategoryRepo.class, db).save(new CategoryDTO("Point_of_Sale", pointOfSale, 2));
        Repositoryregistry.getRepository(ICategoryRepo.class, db).save(new CategoryDTO("Point_of_Use", pointOfUse, 1));
        // One form per category, so each category has something to group.
        for (UUID category : new UUID[]{pointOfSale, pointOfUse}) {
            Repositoryregistry.getRepository(IFormRepo.class, db).save(new Gson().fromJson("{\"Id\":\"" + UUID.randomUUID()
                    + "\",\"Name\":\"Check\",\"CategoryId\":\"" + category + "\",\"RespondentTypes\":[],\"FormItems\":[]}", Form.class));
        }

        // getList is keyed by the full category name, with its underscores kept.
        assertEquals("[Point_of_Use, Point_of_Sale]", Repositoryregistry.getRepository(ICategoryRepo.class, db).getList().keySet().toString());
    }

    @Test
    public void anUpgradeOverSkippedVersionsKeepsUnsentResults() throws Exception {
        FormResult result = new FormResult(UUID.randomUUID(), UUID.randomUUID(), UUID.randomUUID(), true, false,
                18.4, -33.9, "user", UUID.randomUUID(), new Date(), "1.0", "", "");
        db.save(result, FormResult.class);
        DatabaseUtils helper = (DatabaseUtils) db;

        // Calls onUpgrade directly from version 16 to 18, skipping 17, on the helper's own
        // database and connection source.
        helper.onUpgrade(helper.getWritableDatabase(), helper.getConnectionSource(), 16, 18);

        // The row saved before the upgrade must still be there afterwards.
        assertEquals(1, db.getEntityDao(FormResult.class).countOf());
    }

    @Test
    public void theDataSetReportOfNoTypesIsEmpty() throws Exception {
        // No data-set types are saved in this test, so the report is the empty string.
        assertEquals("", Repositoryregistry.getRepository(IFormDataSetTypeDTORepo.class, db).getDataSetReport());
    }
}
