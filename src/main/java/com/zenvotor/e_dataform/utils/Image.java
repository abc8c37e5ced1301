package com.zenvotor.e_dataform.utils;

/**
 * Body type of PostInterfaces.sendImage, which nothing calls.
 */
public class Image {
}
