package com.zenvotor.e_dataform.dto.resultsdto;

import com.zenvotor.e_dataform.dto.BaseDTO;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

/**
 * An image answer waiting to be uploaded. The Id is the FormResultItem id, ImagePath the file
 * name in the image folder and ResultId the FormResult id.
 */
@DatabaseTable
public class ImagePath extends BaseDTO {
    @DatabaseField
    private String ImagePath;
    @DatabaseField
    private boolean Sent;
    @DatabaseField
    private UUID ResultId;

    public ImagePath() {
    }

    public ImagePath(UUID id, String imagePath, boolean sent, UUID resultId) {
        super(id);
        ImagePath = imagePath;
        Sent = sent;
        ResultId = resultId;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public boolean isSent() {
        return Sent;
    }

    public void setSent(boolean sent) {
        Sent = sent;
    }

    public UUID getResultId() {
        return ResultId;
    }

    @Override
    public String toString() {
        return "ImagePath{" +
                "ImagePath='" + ImagePath + '\'' +
                ", Sent=" + Sent +
                ", ResultId=" + ResultId +
                "} " + super.toString();
    }
}
