package com.calrovio.app;

/**
 * A fetched agreement page; html is null when it could not be loaded.
 */
final class AgreementPage
{
    final String url;
    final String html;

    AgreementPage(String url, String html)
    {
        this.url = url;
        this.html = html;
    }
}
