/*
 * Builds HTML report text with one paragraph per data set type, showing the client name, the type
 * name and the number of FormDataSetDTO rows that reference the type. Both methods run the same
 * raw SQL through databaseUtils.executeQuery and walk the cursor the same way. getDataSetReport
 * joins the paragraphs into one string, while getDataSetReportList keeps each paragraph as a
 * separate list element.
 */
package com.zenvotor.e_dataform.repository.repos.impl;

import android.database.Cursor;
import android.util.Log;

import com.zenvotor.e_dataform.FormDataSetTypeDTO;
import com.zenvotor.e_dataform.repository.RepositoryBase;
import com.zenvotor.e_dataform.repository.repos.IFormDataSetTypeDTORepo;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import java.util.LinkedList;

public class FormDataSetTypeDTORepo extends RepositoryBase<FormDataSetTypeDTO> implements IFormDataSetTypeDTORepo {

    public FormDataSetTypeDTORepo(IDatabaseUtils databaseUtils) {
        super(databaseUtils, FormDataSetTypeDTO.class,"FormDataSetTypeDTO");
    }

    @Override
    public boolean save(FormDataSetTypeDTO item) throws Exception {
        return databaseUtils.save(item,DataClass);
    }

    @Override
    public String getDataSetReport() throws Exception {

        // A correlated subquery counts the data sets of each type, so a type with no rows gets 0
        // and one with 3 matching rows gets 3. The aliases name, clientName and dataSetCount are
        // what getColumnIndex looks up below, so renaming an alias means changing both places.
        String query = "SELECT dst.Name as name, dst.Id as id, dst.ClientName as clientName, " +
                "(SELECT count(ds.id) as dataSetCount FROM FormDataSetDTO ds " +
                "WHERE ds.DataSetTypeId = dst.id) as dataSetCount " +
                "FROM FormDataSetTypeDTO dst";

        Cursor cursor = databaseUtils.executeQuery(query);
        Log.d("FormDataSetTypeDTORepo"," getDataSetReport cursor count: "+cursor.getCount());

        // moveToFirst runs inside the log message, but its side effect puts the cursor on the
        // first row the loop reads. Removing this log call would leave the cursor unpositioned.
        Log.d("FormDataSetTypeDTORepo"," getDataSetReport moved to first: "+cursor.moveToFirst());
        String report = "";

        // With no rows the report stays empty. The row is read before the loop test. Each row
        // becomes one paragraph: client name underlined, then data set name, then count.
        if (cursor.getCount() > 0) do {
            String subReport = "<p><b>Client Name:&nbsp&nbsp";

            int clientNameColIndex = cursor.getColumnIndex("clientName");
            // A null client name is concatenated as the text "null".
            subReport += " <u>" + cursor.getString(clientNameColIndex) + " </u>";


            int nameColIndex = cursor.getColumnIndex("name");

            subReport += "<br>Dataset:&nbsp&nbsp "+cursor.getString(nameColIndex);

            int countColIndex = cursor.getColumnIndex("dataSetCount");

            subReport += "<br>Count:&nbsp&nbsp <big><i>"+cursor.getInt(countColIndex)+"</i></big></b></p>";

            report+=subReport;

        } while (cursor.moveToNext());

        return report;

    }

    @Override
    public LinkedList<String> getDataSetReportList() throws Exception {

        String query = "SELECT dst.Name as name, dst.Id as id, dst.ClientName as clientName, " +
                "(SELECT count(ds.id) as dataSetCount FROM FormDataSetDTO ds " +
                "WHERE ds.DataSetTypeId = dst.id) as dataSetCount " +
                "FROM FormDataSetTypeDTO dst";

        Cursor cursor = databaseUtils.executeQuery(query);
        Log.d("FormDataSetTypeDTORepo"," getDataSetReportList cursor count: "+cursor.getCount());
        LinkedList<String> reportList = new LinkedList<>();

        // As in getDataSetReport, this moveToFirst call inside the log positions the cursor for
        // the loop.
        Log.d("FormDataSetTypeDTORepo"," getDataSetReportList moved to first: "+cursor.moveToFirst());
        // There is no row count check here. With zero rows, the first read throws, and the catch
        // returns the empty list.
        try {

            do {
                String subReport = "<p><b>Client Name:&nbsp&nbsp";

                int clientNameColIndex = cursor.getColumnIndex("clientName");
                subReport += " <u>" + cursor.getString(clientNameColIndex) + " </u>";


                int nameColIndex = cursor.getColumnIndex("name");

                subReport += "<br>Dataset:&nbsp&nbsp " + cursor.getString(nameColIndex);

                int countColIndex = cursor.getColumnIndex("dataSetCount");

                subReport += "<br>Count:&nbsp&nbsp <big><i>" + cursor.getInt(countColIndex) + "</i></big></b></p>";

                reportList.add(subReport);

            } while (cursor.moveToNext());
        }
        catch (Exception e){
            // A failure midway is only printed, and the paragraphs added before it stay in the
            // returned list.
            e.printStackTrace();
        }

        return reportList;
    }
}
