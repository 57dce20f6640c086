package com.syvora.adq.universalimageloader.cache.disc.naming;

/**
 * Generates names for files at disk cache
 * 디스크 캐시를위한 파일 이름 생성
 */
public interface FileNameGenerator {
    /** Generates unique file name for image defined by URI */
    // 이미지에 대한 고유 한 파일 이름 생성(uri)
    String generate(String imageUri);
}
