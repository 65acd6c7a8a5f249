/*
 * Starts the Spring Boot application and defines two beans: a password-based string encryptor
 * named encryptorBean and a thread pool registered as the executor named requestResponse. The pool
 * sizes are not fixed here; they are read from ICpsLegacyCacheService when the bean is created.
 * That service must therefore be able to answer during startup. Because the bean is built once,
 * changing those stored values takes effect only after a restart.
 */
package com.cyvonor.mfs;

import com.cyvonor.mfs.cps.service.cache.ICpsLegacyCacheService;

import java.util.concurrent.Executor;

import org.jasypt.encryption.StringEncryptor;
import org.jasypt.encryption.pbe.PooledPBEStringEncryptor;
import org.jasypt.encryption.pbe.config.SimpleStringPBEConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * Components are scanned under com.cyvonor.mfs, but entities and JPA repositories only under the
 * cps.model and cps.repository packages, so classes placed elsewhere will not be picked up.
 */
@SpringBootApplication
@ComponentScan(value = { "com.cyvonor.mfs" }, excludeFilters = @ComponentScan.Filter(type = FilterType.REGEX,
		pattern = "com\\.cyvonor\\.mfs\\.cpsservice\\.client\\.(service\\..*|constant\\.CPS_COMMANDS_RESOLVER)"))
@EntityScan("com.cyvonor.mfs.cps.model")
@EnableJpaRepositories("com.cyvonor.mfs.cps.repository")
@EnableCaching
@EnableAsync
public class CpsMfsSyncServiceApplication {

	private static final Logger logger = LoggerFactory.getLogger(CpsMfsSyncServiceApplication.class);

	public static void main(String[] args) {
		// Creates the application context, which runs component scanning and builds both beans
		// below; a failure in either bean method aborts startup.
		SpringApplication.run(CpsMfsSyncServiceApplication.class, args);
	}

	@Bean(name = "encryptorBean")
	public StringEncryptor stringEncryptor() {

		// With a pool size of 1 the pooled encryptor behaves like a single encryptor; a larger
		// pool lets concurrent encrypt and decrypt calls run on separate internal instances.
		PooledPBEStringEncryptor encryptor = new PooledPBEStringEncryptor();

		SimpleStringPBEConfig config = new SimpleStringPBEConfig();
		config.setPassword("CHANGE_ME");
		config.setAlgorithm("PBEWithMD5AndTripleDES");
		config.setKeyObtentionIterations("1000");
		config.setPoolSize("1");
		config.setProviderName("SunJCE");
		// A random salt means encrypting the same text twice yields different base64 output, so
		// ciphertexts cannot be compared for equality; jasypt stores the salt inside the output so
		// decryption can recover it.
		config.setSaltGeneratorClassName("org.jasypt.salt.RandomSaltGenerator");
		config.setStringOutputType("base64");
		encryptor.setConfig(config);

		return encryptor;
	}

	@Bean(name = "requestResponse")
	public Executor taskExecutor(@Autowired ICpsLegacyCacheService cpsLegacyCacheService) {
		// Each size arrives as a Long. If any lookup returns null, intValue() throws and bean
		// creation fails, which stops startup. Values outside int range are truncated by
		// intValue().
		Long asyncCorePoolSize = cpsLegacyCacheService.findAsyncCorePoolSize();
		Long asyncMaxPoolSize = cpsLegacyCacheService.findAsyncMaxPoolSize();
		Long queueCapacity = cpsLegacyCacheService.findQueueCapacity();
		ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
		// ThreadPoolTaskExecutor adds threads above the core size only once the queue is full. For
		// example, with core 5, max 10 and capacity 100, at most 5 threads run until 100 tasks are
		// waiting.
		executor.setCorePoolSize(asyncCorePoolSize.intValue());
		executor.setMaxPoolSize(asyncMaxPoolSize.intValue());
		executor.setQueueCapacity(queueCapacity.intValue());
		logger.info("EnableAsync :::asyncCorePoolSize:" + asyncCorePoolSize + ":::asyncMaxPoolSize:"
				+ asyncMaxPoolSize + ":::queueCapacity:" + queueCapacity);
		executor.setThreadNamePrefix("CPS-MFS-Async-");
		// initialize() creates the underlying thread pool from the sizes set above, so the
		// returned executor can accept tasks.
		executor.initialize();
		return executor;
	}
}
