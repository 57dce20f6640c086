package com.syvora.adq.universalimageloader.cache.disc.naming;

/**
 * Names image file as image URI {@linkplain String#hashCode() hashcode}
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String imageUri) {
		// Distinct URIs can collide on one name; negative hash codes keep a leading minus sign.
		return String.valueOf(imageUri.hashCode());
	}
}
