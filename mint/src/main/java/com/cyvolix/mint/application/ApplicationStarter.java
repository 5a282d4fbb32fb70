package com.cyvolix.mint.application;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starter class which is used to launch the application
 */
@SpringBootApplication(scanBasePackages = "com.cyvolix")
public class ApplicationStarter {

    public static void main(String[] args) {
        // Scanning all of com.cyvolix also picks up beans outside com.cyvolix.mint, such as
        // MintExceptionReader and MintRetryConfig.
        SpringApplication.run(ApplicationStarter.class, args);
    }
}
