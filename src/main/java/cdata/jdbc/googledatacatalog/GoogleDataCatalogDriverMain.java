/*
 * Command-line entry point that parses the arguments once and runs one mode, chosen by the first
 * matching option in a fixed order: hostname, info, version, script, then general execution. With
 * no arguments at all it starts the interactive interface instead. Any exception on these paths
 * prints its message and ends the process with exit status -1.
 */
package cdata.jdbc.googledatacatalog;

import GaldeTor.CommandLineArgs;
import GaldeTor.CommandLineParser;
import GaldeTor.ConsoleHandler;
import GaldeTor.LicenseManager;
import GaldeTor.ProductInfo;
import GaldeTor.ScriptRunner;
import GaldeTor.UserInterface;

import java.io.InputStreamReader;

/**
 * Console program main.
 *  
 */
public class GoogleDataCatalogDriverMain {

    /**
     * Execute the interactive console.
     * @param args command line arguments.
     */
	public static void main(String[] args) {
		try {
			CommandLineArgs result = CommandLineParser.parse(args);
			if (result.hasOption(CommandLineParser.HOSTNAME)) {
				// output hostname and node id
				String hostname = "00000000";
				Exception ex = null;
				// A failed hostname lookup is kept rather than thrown, so the node id is still
				// computed from the default hostname and printed before the error message.
				try {
					hostname = LicenseManager.getHostname();
				} catch (Exception hostnameEx) {
					ex = hostnameEx;
				}
				
				String nodeId = LicenseManager.getNodeId(hostname);
				System.out.println("Hostname: " + hostname + "\tNodeId: " + nodeId);
				if (ex != null) {
					System.out.println("Error getting hostname: " + ex.getMessage());
				}
			} else if (result.hasOption(CommandLineParser.INFO)) {
				String helpURL = ProductInfo.getProperty("HelpURL");
				String skuname = ProductInfo.getProperty("SKU");
				System.out.println("8770\r\n"+
								"SKU: " + skuname + "\r\n"+
								"Help URL: " + helpURL);

			} else if (result.hasOption(CommandLineParser.VERSION)) {
				System.out.println("\r\n"+
						"Examplesoft JDBC Driver for Google Data Catalog 2023 (Build: 23.0.8770.0)"+"\r\n"+
						"Copyright (c) 2024 Examplesoft - All rights reserved."
				);
			}	
			else if (result.hasOption(CommandLineParser.SCRIPT)) {
				ScriptRunner scriptRunner = new ScriptRunner();
				// Script mode feeds standard input to the runner.
				scriptRunner.setInput(new InputStreamReader(System.in));
				scriptRunner.run();
			} else {
				// Arguments that matched none of the options checked above are handed to the
				// generic executor together with a console handler.
				if (args != null && args.length != 0) {
					CommandLineParser.execute(new ConsoleHandler(), result, "Examplesoft JDBC Driver For Google Data Catalog 2023");
				} else {
					(new UserInterface("en")).start();
				}
			}
		} catch (Exception ex) {
			System.out.println("Error: " + ex.getMessage());
			System.exit(-1);
		}	
	}
}
