/*
 * Runs, one by one, each class listed in the first test of the first suite in testng.xml against a
 * local RepositoryServer, and asserts that every @Test method declared on that class passed. The
 * data provider yields the class names; each run reparses the file, narrows it to that class and
 * runs it in a nested TestNG whose listener collects the results.
 */
package org.alfresco.aos;

import static org.testng.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.testng.ITestResult;
import org.testng.TestListenerAdapter;
import org.testng.TestNG;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;
import org.testng.xml.XmlSuite;
import org.testng.xml.internal.Parser;

import standin.RepositoryServer;

/**
 * Runs each suite class of testng.xml, as that file joins them, against the stand-in server, and
 * checks that every one of its tests passed.
 */
public class SuitesTest
{
    private RepositoryServer server;

    @BeforeClass
    public void startServer() throws Exception
    {
        server = new RepositoryServer(0);
        System.setProperty("alfresco.port", String.valueOf(server.port()));
    }

    @AfterClass(alwaysRun = true)
    public void stopServer()
    {
        server.stop();
    }

    private static XmlSuite suiteFile() throws Exception
    {
        // The path is resolved against the working directory; only the first parsed suite is used.
        return new Parser("testng.xml").parseToList().get(0);
    }

    @DataProvider
    public Object[][] suiteClasses() throws Exception
    {
        return suiteFile().getTests().get(0).getXmlClasses().stream().map(xmlClass -> new Object[] { xmlClass.getName() })
                .toArray(Object[][]::new);
    }

    @Test(dataProvider = "suiteClasses")
    public void everySuiteTestPasses(String className) throws Exception
    {
        // Reparsing gives each run its own copy, so the removeIf below leaves the other runs' view
        // of the file unchanged.
        XmlSuite suite = suiteFile();
        // Narrowing the parsed suite keeps its other settings while running only this class.
        suite.getTests().get(0).getXmlClasses().removeIf(xmlClass -> !xmlClass.getName().equals(className));
        TestListenerAdapter results = new TestListenerAdapter();
        // The false argument turns off TestNG's default reporters for the nested run.
        TestNG testng = new TestNG(false);
        testng.setXmlSuites(List.of(suite));
        testng.setOutputDirectory("target/suites-output");
        testng.addListener(results);
        testng.run();

        Set<String> passed = results.getPassedTests().stream().map(result -> result.getMethod().getMethodName()).collect(Collectors.toSet());
        // getDeclaredMethods skips methods inherited from AOSTest; a method that was skipped or
        // never run is missing from passed, so it is reported like a failure.
        List<String> notPassed = Arrays.stream(Class.forName(className).getDeclaredMethods())
                .filter(method -> method.isAnnotationPresent(Test.class)).map(Method::getName)
                .filter(name -> !passed.contains(name)).sorted().collect(Collectors.toList());
        // Configuration failures are included because a failed @BeforeClass explains why that
        // class's tests were skipped.
        String causes = Stream.concat(results.getConfigurationFailures().stream(), results.getFailedTests().stream())
                .map(result -> "\n" + result.getMethod().getMethodName() + ": " + result.getThrowable())
                .collect(Collectors.joining());
        assertTrue(notPassed.isEmpty(), className + ": failed or skipped " + notPassed + causes);
    }
}
