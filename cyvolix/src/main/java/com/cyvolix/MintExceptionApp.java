package com.cyvolix;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;

@SpringBootApplication
@ComponentScan(basePackages= {"com.cyvolix"})
public class MintExceptionApp { 

	public static void main(String[] args) {
		// Boots the Spring context; the component scan over com.cyvolix is what picks up the
		// retry aspect, config and handlers.
		SpringApplication.run(MintExceptionApp.class, args);		
	}
}
