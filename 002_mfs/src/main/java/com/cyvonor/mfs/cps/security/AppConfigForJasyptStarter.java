/*
 * Loads application.properties into the Spring environment as a property source; the class itself
 * defines no beans or methods.
 */
package com.cyvonor.mfs.cps.security;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

@Configuration
@PropertySource("application.properties") 
public class AppConfigForJasyptStarter {

}
