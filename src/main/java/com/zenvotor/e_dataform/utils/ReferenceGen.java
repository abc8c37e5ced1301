/*
 * Builds random reference codes from 36 upper-case letters and digits, either seven characters
 * placed after a three-character client prefix or ten characters from NanoId.
 */
package com.zenvotor.e_dataform.utils;

import com.aventrix.jnanoid.jnanoid.NanoIdUtils;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

public class ReferenceGen {

    /**
     * The first three characters of clientName plus seven random ones, ten in all. Throws if
     * clientName is shorter than three.
     */
    public static String getReferenceCode(String clientName) {
        return (clientName.substring(0, 3) + referenceCode10());
    }

    public static String referenceCode10() {
        int len = 7;
        String AB = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom rnd = new SecureRandom();
        StringBuilder sb = new StringBuilder(len);
        rnd.setSeed(new Date().getTime());
        for (int i = 0; i < len; i++)
            sb.append(AB.charAt((int) (AB.length() * rnd.nextDouble())));
        return sb.toString();
    }

    public static String generateReferenceCode() {
        String AB = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random rand = new Random();

        SecureRandom srand = new SecureRandom();
        srand.setSeed(UUID.randomUUID().toString().getBytes());

        // Ten characters drawn from the same 36-character alphabet with the seeded SecureRandom.
        return NanoIdUtils.randomNanoId(srand, AB.toCharArray(), 10);
    }
}
