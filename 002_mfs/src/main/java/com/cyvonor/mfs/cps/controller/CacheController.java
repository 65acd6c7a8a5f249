/*
 * Exposes GET endpoints under /api/v1/cpsmfs for the service's string-to-string cache. Refresh
 * reloads the configuration properties and then returns the whole cache, view returns the cache
 * unchanged, and clearcache empties it. Each refresh or view call gets a fresh 10-character
 * tracking id that ties its log entries together. The APPLICATION-ID header is required by refresh
 * and clearcache but is not otherwise used.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cache.service.ICacheService;
import com.cyvonor.mfs.log.service.ILoggingService;
import com.cyvonor.mfs.service.IConfigurationPropertiesService;

import java.util.concurrent.ConcurrentMap;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping ({"/api/v1/cpsmfs"})
public class CacheController {
	private static final Logger logger = LoggerFactory.getLogger(CacheController.class);

	@Autowired
	IConfigurationPropertiesService configurationPropertiesService;
	
	@Autowired
	ICacheService cacheService;
	
	@Autowired
	public ILoggingService loggingService;
	

	
	
	@GetMapping("/cache/refresh")
	public ResponseEntity<ConcurrentMap<String, String>> refreshCache(@RequestHeader("APPLICATION-ID") String applicationId) throws Exception {
		String trackingId = Util.getRandomCode(10);
		String orderType = "refreshCache";
		// getStackTrace()[1] is this method's own frame, so the logged number is the source line
		// of this logging call.
		loggingService.info(logger,trackingId,  orderType, null, "refreshCache.Start", null, null, null, null, null, null, null, "", null, Thread.currentThread().getStackTrace()[1].getLineNumber());
	
		// The reload runs between the Start and End log entries, so the End entry marks its
		// completion; the cache is read only afterwards.
		configurationPropertiesService.loadConfigurationPropertiesList();
		
		loggingService.info(logger,trackingId,  orderType, null, "refreshCache.End", null, null, null, null, null, null, null, "", null, Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		ConcurrentMap<String, String> cahcheMap = cacheService.getAllCache();
		// Logs the full map through toString, so the size of this entry grows with the number of
		// cached entries.
		loggingService.info(logger,trackingId,  orderType, null, cahcheMap.toString(), null, null, null, null, null, null, null, "", null, Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		return ResponseEntity.status(HttpStatus.OK).body(cahcheMap);
	}
	
	@GetMapping("/cache/view")
	public ResponseEntity<ConcurrentMap<String, String>> viewCache(HttpServletRequest request) throws Exception {
		String trackingId = Util.getRandomCode(10);
		String orderType = "viewCache";
		loggingService.info(logger,trackingId,  orderType, null, "viewCache.Start", null, null, null, null, null, null, null, "", null, Thread.currentThread().getStackTrace()[1].getLineNumber());

		ConcurrentMap<String, String> cahcheMap = cacheService.getAllCache();
		loggingService.info(logger,trackingId,  orderType, null, cahcheMap.toString(), null, null, null, null, null, null, null, "", null, Thread.currentThread().getStackTrace()[1].getLineNumber());

		return ResponseEntity.status(HttpStatus.OK).body(cahcheMap);
	}
	
	@GetMapping(value = {"/clearcache"})
	public ResponseEntity<Long> clearCache(@RequestHeader("APPLICATION-ID") String applicationId) throws Exception {
		cacheService.clearCache();
		// Always answers 1 with status 200; the body does not report how many entries were
		// removed.
		return ResponseEntity.status(HttpStatus.OK).body(1L);
	}


	
}
