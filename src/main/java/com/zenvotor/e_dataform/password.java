/*
 * Command-line entry point that prints the MD5Util digest of a literal string, or prints the stack
 * trace if the MD5 algorithm is unavailable.
 */
package com.zenvotor.e_dataform;

import com.zenvotor.e_dataform.utils.MD5Util;

import java.security.NoSuchAlgorithmException;

public class password {
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        try {
            String password = MD5Util.getMD5("YOUR_PASSWORD");
            System.out.println("password: " + password);
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
    }
}
