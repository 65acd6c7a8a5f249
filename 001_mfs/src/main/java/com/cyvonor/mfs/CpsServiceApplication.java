package com.cyvonor.mfs;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.core.convert.converter.Converter;
import org.springframework.data.convert.ReadingConverter;
import org.springframework.data.convert.WritingConverter;
import org.springframework.data.r2dbc.convert.R2dbcCustomConversions;
import org.springframework.data.r2dbc.dialect.DialectResolver;
import org.springframework.web.reactive.function.client.WebClient;

import io.r2dbc.spi.ConnectionFactory;

/**
 * cps-service: scans com.cyvonor.mfs, so cpsservice.*, the client library's package and ibm.* are
 * all picked up.
 */
@SpringBootApplication
public class CpsServiceApplication {

	public static void main(String[] args) {
		SpringApplication.run(CpsServiceApplication.class, args);
	}

	/** Calls to the CPS core (legacy and R5 SOAP). */
	@Bean
	public WebClient cpsWebClient(WebClient.Builder builder) {
		return builder.build();
	}

	/** Result posts to the caller's apiResultUrl. */
	@Bean
	public WebClient apiWebClient(WebClient.Builder builder) {
		return builder.build();
	}

	/** The entities hold java.sql.Timestamp, which R2DBC drivers take as LocalDateTime. */
	@Bean
	public R2dbcCustomConversions r2dbcCustomConversions(ConnectionFactory connectionFactory) {
		return R2dbcCustomConversions.of(DialectResolver.getDialect(connectionFactory),
				List.of(TimestampToLocalDateTime.INSTANCE, LocalDateTimeToTimestamp.INSTANCE));
	}

	@WritingConverter
	enum TimestampToLocalDateTime implements Converter<Timestamp, LocalDateTime> {
		INSTANCE;

		@Override
		public LocalDateTime convert(Timestamp source) {
			return source.toLocalDateTime();
		}
	}

	@ReadingConverter
	enum LocalDateTimeToTimestamp implements Converter<LocalDateTime, Timestamp> {
		INSTANCE;

		@Override
		public Timestamp convert(LocalDateTime source) {
			return Timestamp.valueOf(source);
		}
	}
}
