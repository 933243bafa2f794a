package com.ralrivel.drm.internal;

import java.util.Random;

/**
 * Sizes of the served media, and the answer to the integrity challenges that the initializer and
 * the proxies make.
 */
public final class ContentLengths {

	/**
	 * Decryption keeps the length, so the served stream is as long as the stored file.
	 */
	public static long fromFileSize(long fileSize) {
		return fileSize < 0 ? 0 : fileSize;
	}

	/**
	 * Answers the challenge n: bits 8-13 hold a marker equal to 1 mod 5, the top byte and the low
	 * byte the two running sums (mod 255) over the bytes of n (second, third, first, fourth), the
	 * marker and 0x7b, and bits 14-23 filler drawn from n.
	 */
	public static int compute(int n) {
		Random random = new Random(n);
		int marker = 5 * random.nextInt(13) + 1;
		int[] data = { (n >>> 8) & 0xff, (n >>> 16) & 0xff, n & 0xff, (n >>> 24) & 0xff, marker, 0x7b };
		int sum1 = 0;
		int sum2 = 0;
		for (int i = 0; i < data.length; i++) {
			sum1 = (sum1 + data[i]) % 255;
			sum2 = (sum2 + sum1) % 255;
		}
		return (sum1 << 24) | (random.nextInt() & 0xffc000) | (marker << 8) | sum2;
	}
}
